/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the server's shared
 * state, kept in one place so that the administration objects can read and change it too.
 */
package jsheetserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users and groups, logged-on sessions, open books, user properties and the data folder. */
public class ServerData {

    /** The default user the README names. */
    public static final String DEFAULT_USER = "admin";
    public static final String DEFAULT_PASSWORD = "admin";
    public static final String DEFAULT_GROUP = "Administrators";

    /** A user who may log on. */
    public static class User {
        public String name;
        public String password;
        public String group;
        public User(String name, String password, String group) {
            this.name = name;
            this.password = password;
            this.group = group;
        }
    }

    /** A user property: the CProperty fields, with a plain value (Double or String). */
    public static class Property {
        public final String group;
        public final String name;
        public final String description;
        public final int valueFlag;
        public final Object value;
        public final int minimum;
        public final int maximum;
        public final String[] list;
        public Property(String group, String name, String description, int valueFlag, Object value,
                        int minimum, int maximum, String[] list) {
            this.group = group;
            this.name = name;
            this.description = description;
            this.valueFlag = valueFlag;
            this.value = value;
            this.minimum = minimum;
            this.maximum = maximum;
            this.list = list;
        }
    }

    private final File dataFolder;
    private final org.omg.CORBA.ORB orb;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> groups = new LinkedHashMap<>();
    private final List<SessionImpl> sessions = new ArrayList<>();
    private final Map<String, BookModel> openBooks = new LinkedHashMap<>();
    private final Map<String, String> propertyGroups = new LinkedHashMap<>();
    private final List<Property> properties = new ArrayList<>();
    private final Map<String, Object> userValues = new LinkedHashMap<>();
    private volatile String controllerIOR = "IOR:NotAvailable";

    public ServerData(org.omg.CORBA.ORB orb, File dataFolder) {
        this.orb = orb;
        this.dataFolder = dataFolder;
        dataFolder.mkdirs();
        groups.put(DEFAULT_GROUP, "Server administrators");
        groups.put("Users", "Users");
        users.put(DEFAULT_USER, new User(DEFAULT_USER, DEFAULT_PASSWORD, DEFAULT_GROUP));
        propertyGroups.put("jsheet", "Client");
        propertyGroups.put("workbook", "Workbook");
        propertyGroups.put("format", "Format");
        properties.add(new Property("jsheet", "formatbar", "Show the format bar", 1, 1.0, 0, 1, null));
        properties.add(new Property("jsheet", "formulabar", "Show the formula bar", 1, 1.0, 0, 1, null));
        properties.add(new Property("jsheet", "statusbar", "Show the status bar", 1, 1.0, 0, 1, null));
        properties.add(new Property("jsheet", "tracking", "Change tracking", 2, "none", 0, 0,
                new String[] {"none", "up", "down", "both"}));
        properties.add(new Property("jsheet", "trackingduration", "Tracking duration (seconds)", 1, 5.0, 0, 3600, null));
        properties.add(new Property("jsheet", "trackingup", "Colour of values gone up", 1, (double) 0x00C000, 0, 0xFFFFFF, null));
        properties.add(new Property("jsheet", "trackingdown", "Colour of values gone down", 1, (double) 0x0000FF, 0, 0xFFFFFF, null));
        properties.add(new Property("workbook", "defread", "New books: others may read", 1, 1.0, 0, 1, null));
        properties.add(new Property("workbook", "defwrite", "New books: others may write", 1, 1.0, 0, 1, null));
        properties.add(new Property("workbook", "defsave", "New books: others may save", 1, 1.0, 0, 1, null));
        properties.add(new Property("format", "negative", "Colour of negative numbers", 1, (double) 0x0000FF, 0, 0xFFFFFF, null));
    }

    public org.omg.CORBA.ORB getOrb() { return orb; }

    public File getDataFolder() { return dataFolder; }

    /** Users by name; synchronize on the map to change it. */
    public Map<String, User> getUsers() { return users; }

    /** Group names and descriptions; synchronize on the map to change it. */
    public Map<String, String> getGroups() { return groups; }

    /** Logged-on sessions; synchronize on the list to read or change it. */
    public List<SessionImpl> getSessions() { return sessions; }

    /** Open books by their full name; synchronize on the map to read or change it. */
    public Map<String, BookModel> getOpenBooks() { return openBooks; }

    /** User property groups (name, label). */
    public Map<String, String> getPropertyGroups() { return propertyGroups; }

    /** The user properties with their defaults. */
    public List<Property> getProperties() { return properties; }

    /** The second line the listener sends; the administration objects set it. */
    public String getControllerIOR() { return controllerIOR; }

    public void setControllerIOR(String ior) { controllerIOR = ior; }

    /** The administration side, told of what clients do (audit records, log, messages). */
    public interface AdminHook {
        void audit(SessionImpl s, String event, String details);
        void message(SessionImpl from, String text);
    }

    private volatile AdminHook adminHook;

    public void setAdminHook(AdminHook hook) { adminHook = hook; }

    /** An audit record: a three-letter event code (LGN, LGF, SOB ...) and its details. */
    public void audit(SessionImpl s, String event, String details) {
        AdminHook h = adminHook;
        if (h != null) h.audit(s, event, details);
    }

    /** A client's message, passed to the administrators too. */
    public void message(SessionImpl from, String text) {
        AdminHook h = adminHook;
        if (h != null) h.message(from, text);
    }

    /** Checks a user's password: the user, or null. */
    public User check(String name, String password) {
        synchronized (users) {
            User u = users.get(name);
            return (u != null && u.password.equals(password)) ? u : null;
        }
    }

    public Property findProperty(String group, String name) {
        for (Property p : properties)
            if (p.group.equals(group) && p.name.equals(name)) return p;
        return null;
    }

    /** A user's value of a property: the value the user set, or the default. */
    public Object getUserValue(String user, String group, String name) {
        synchronized (userValues) {
            String key = user + "\t" + group + "\t" + name;
            if (userValues.containsKey(key)) return userValues.get(key);
        }
        Property p = findProperty(group, name);
        return p == null ? null : p.value;
    }

    public void setUserValue(String user, String group, String name, Object value) {
        synchronized (userValues) {
            userValues.put(user + "\t" + group + "\t" + name, value);
        }
    }
}
