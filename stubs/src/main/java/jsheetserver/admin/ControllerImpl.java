/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): the Controller, the administrator's way in. It reports IDL version 4.0,
 * checks the user and password the clients log on with, and pings each administrator's
 * ControllerObserver at the interval it asks for.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.Admin;
import com.drabevan.controller.orb.ControllerModule.Controller;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.ControllerObserver;
import com.drabevan.controller.orb.ControllerModule.Globals;
import com.drabevan.controller.orb.ControllerModule.Operator;

import java.util.ArrayList;
import java.util.List;

class ControllerImpl extends _ControllerImplBase
{
  private final AdminServer server;
  private final List<Pinger> pingers = new ArrayList<Pinger>();
  private int nextId = 1;
  private int pingInterval = 10;

  ControllerImpl(AdminServer server)
  {
    this.server = server;
  }

  public int getVersion(org.omg.CORBA.IntHolder subVersion)
  {
    subVersion.value = Controller.minorVersion;
    return Controller.majorVersion;
  }

  private void logon(String userName, String password) throws ControllerException
  {
    if (!server.server.checkPassword(userName, password))
    {
      server.log(Globals.LOG_WARNINGS, "Administrator logon refused for " + userName);
      throw new ControllerException((short) 2, "Invalid user name or password.");
    }
  }

  public Admin getAdminInterface(String userName, String password) throws ControllerException
  {
    logon(userName, password);
    return (Admin) server.connect(new AdminImpl(server, userName));
  }

  public Operator getOperatorInterface(String userName, String password) throws ControllerException
  {
    logon(userName, password);
    server.log(Globals.LOG_CONNECTIONS, "Administrator " + userName + " logged on");
    return (Operator) server.connect(new OperatorImpl(server, userName));
  }

  public void ping(int connectionId, double aliveTime)
  {
    synchronized (pingers)
    {
      for (Pinger p : pingers)
        if (p.id == connectionId)
          p.failcount = 0;
    }
  }

  public int getPingInterval()
  {
    return pingInterval;
  }

  public void setPingInterval(int interval, ControllerObserver cb)
  {
    Pinger p;
    synchronized (pingers)
    {
      pingInterval = interval > 0 ? interval : 10;
      p = new Pinger(nextId++, pingInterval, cb);
      pingers.add(p);
    }
    p.start();
  }

  public void disconnect()
  {
    server.log(Globals.LOG_CONNECTIONS, "Administrator disconnected");
  }

  /** Calls an administrator's ControllerObserver every interval seconds until it fails 3 times. */
  private class Pinger extends Thread
  {
    final int id;
    final int interval;
    final ControllerObserver cb;
    volatile int failcount = 0;

    Pinger(int id, int interval, ControllerObserver cb)
    {
      super("admin ping " + id);
      setDaemon(true);
      this.id = id;
      this.interval = interval;
      this.cb = cb;
    }

    public void run()
    {
      while (failcount < 3)
      {
        try
        {
          Thread.sleep(interval * 1000L);
          cb.ping(id, AdminServer.oleDate(System.currentTimeMillis()), failcount);
          failcount++;  // cleared again when the administrator pings back
        }
        catch (InterruptedException e)
        {
          break;
        }
        catch (org.omg.CORBA.SystemException e)
        {
          failcount = 3;
        }
      }
      synchronized (pingers)
      {
        pingers.remove(this);
      }
    }
  }
}
