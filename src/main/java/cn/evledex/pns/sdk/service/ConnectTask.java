/*
 * Runs one connection attempt off the caller's thread, then logs in on success or reports a
 * disconnect on failure.
 */
package cn.evledex.pns.sdk.service;

class ConnectTask implements Runnable
{
  final ConnectionManager connection;

  ConnectTask(ConnectionManager connection)
  {
    this.connection = connection;
  }
  
  @Override
  public void run()
  {
    if (connection.connect())
      connection.serviceManager.login();
    else
      connection.serviceManager.disconnect();
  }
}
