/*
 * Plain data holder for logging settings, a path, a level and three switches, with a clone that
 * gives the copy its own path string.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class LogInfo implements Cloneable {
    public String logPath;
    public short logLevel;
    public boolean isLogging;
    public boolean loggingOnStartup;
    public boolean clearLogOnStartup;

    public LogInfo() {
    }

    public LogInfo(String logPath, short logLevel, boolean isLogging, boolean loggingOnStartup, boolean clearLogOnStartup) {
       this.logPath = logPath;
       this.logLevel = logLevel;
       this.isLogging = isLogging;
       this.loggingOnStartup = loggingOnStartup;
       this.clearLogOnStartup = clearLogOnStartup;
    }

    /**
     * The level and the booleans copy by value, and a null logPath stays null. The class
     * implements Cloneable, so the catch never runs.
     */
    public Object clone() {
       try {
          LogInfo n = (LogInfo)super.clone();
          if (logPath != null)
    		n.logPath = new String(logPath);
          return n;
       }
       catch(CloneNotSupportedException e) {
          throw new Error(e.getMessage());
       }
    }
}
