package jsheetserver.admin;

/**
 * Server stand-in: returned by Operator.addObserver; removes the administrator's message
 * observer again.
 */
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
