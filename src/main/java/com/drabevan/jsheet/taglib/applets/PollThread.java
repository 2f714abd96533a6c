/*
 * Repeatedly fetches events through the proxy, sleeping poll seconds between fetches, until the
 * proxy's keeppolling flag clears.
 */
package com.drabevan.jsheet.taglib.applets;

class PollThread extends Thread {

     private final JSClientProxy proxy;
     
     PollThread(JSClientProxy proxy) {
        this.proxy=proxy;
     }
     
     public void run() {
        try {
          while (proxy.keeppolling) {
              proxy.getEvents();
              Thread.sleep(proxy.poll*1000);
          }
        } catch (Exception e0) {
          e0.printStackTrace();
        }
     }
     
     public void start() {
        // Runs run() on a new Thread stored in the proxy, so this PollThread object itself is
        // never started.
        proxy.thePollThread = new Thread(this);
        proxy.thePollThread.start();
     }
      
}
