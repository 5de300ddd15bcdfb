/*
 * Drives the receive loop: each step runs one waitForReconnect pass, which may block on
 * connectLock, then pauses three seconds.
 */
package cn.evledex.pns.sdk.service;

/**
 * 重连接，一直生效
 *
 */
class ReconnectThread extends LoopThread
{
  final ConnectionManager connection;
  
  public ReconnectThread(ConnectionManager connection)
  {
    this.connection = connection;
  }

  @Override
  public void step()
  {
    connection.waitForReconnect();
    try
    {
      Thread.sleep(3000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
