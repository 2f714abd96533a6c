/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): what the administration objects read and change in the JSheet server, the
 * same data the clients' objects work on. A connection id is the one the server gave the
 * client's session; a book id the one it gave an open book.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.BookStruct;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.DBStruct;
import com.drabevan.controller.orb.ControllerModule.ObsStruct;

public interface ServerLink
{
  ConnStruct[] getConnections();
  /** The books a connection has open. */
  BookStruct[] getBooks(int connId);
  BookStruct[] getOpenBooks();
  /** The connections that have a book open. */
  ConnStruct[] getUsersForBook(int bookId);
  /** The range observers a connection has on the sheets of one of its books. */
  ObsStruct[] getObservers(int connId, String bookName);
  DBStruct[] getDBConnections();

  /** Passes a message to a client; false when there is no such connection. */
  boolean sendMessage(int connId, String from, String text);
  /** The client's kill-client: immediate, or let it close gracefully. */
  boolean terminateClient(int connId, boolean immediate);
  boolean terminateDBConnection(int dbId);

  /** The users and passwords client logon checks. */
  boolean checkPassword(String user, String password);
  String[] getUsers();
  boolean addUser(String user, String password);
  boolean deleteUser(String user);
  boolean setPassword(String user, String password);
  String[] getGroups();
  boolean addGroup(String group);
  boolean deleteGroup(String group);
  String[] getUsersInGroup(String group);
  String[] getGroupsOfUser(String user);
  boolean setGroupMembers(String group, String[] users);

  /** The folder books are kept in. */
  java.io.File getDataFolder();
}
