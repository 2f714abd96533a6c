/*
 * Plain data holder for license details marshalled by LicenseInfoHelper: public fields, a
 * constructor that sets all fields, and a clone that gives the copy its own string objects.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class LicenseInfo implements Cloneable {
    public short licenseType;
    public String licensePath;
    public String serverName;
    public String hostId;
    public String vendorString;
    public String expiryDate;
    public short numAllowedServers;
    public short numAllowedClients;

    public LicenseInfo() {
    }

    public LicenseInfo(short licenseType, String licensePath, String serverName, String hostId, String vendorString, String expiryDate, short numAllowedServers, short numAllowedClients) {
       this.licenseType = licenseType;
       this.licensePath = licensePath;
       this.serverName = serverName;
       this.hostId = hostId;
       this.vendorString = vendorString;
       this.expiryDate = expiryDate;
       this.numAllowedServers = numAllowedServers;
       this.numAllowedClients = numAllowedClients;
    }

    /**
     * super.clone copies the short fields by value. Each non-null string is then replaced by a new
     * String, so the copy shares no string instance, and null fields stay null.
     * CloneNotSupportedException cannot occur because the class implements Cloneable; it is
     * rethrown as Error.
     */
    public Object clone() {
       try {
          LicenseInfo n = (LicenseInfo)super.clone();
          if (licensePath != null)
    		n.licensePath = new String(licensePath);
          if (serverName != null)
    		n.serverName = new String(serverName);
          if (hostId != null)
    		n.hostId = new String(hostId);
          if (vendorString != null)
    		n.vendorString = new String(vendorString);
          if (expiryDate != null)
    		n.expiryDate = new String(expiryDate);
          return n;
       }
       catch(CloneNotSupportedException e) {
          throw new Error(e.getMessage());
       }
    }
}
