/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): returned by Operator.addObserver; removes the administrator's message
 * observer again.
 */
package jsheetserver.admin;

class CObsManagerImpl extends _CObsManagerImplBase
{
  private final AdminServer server;

  CObsManagerImpl(AdminServer server)
  {
    this.server = server;
  }

  public void removeObserver()
  {
    server.removeMessageObserver(this);
  }
}
