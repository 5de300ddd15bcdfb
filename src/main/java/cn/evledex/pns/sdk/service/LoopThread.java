/*
 * Base for daemon worker threads: run calls step over and over while running holds, discarding any
 * Exception or Throwable so one failing step never ends the loop.
 */
package cn.evledex.pns.sdk.service;

public abstract class LoopThread extends Thread
{
  private boolean running = true;
  
  
  private String status = "unknown";

  public LoopThread()
  {
    setDaemon(true);
  }

  
  protected abstract void step();

  @Override
  public final void run()
  { 
    while (running)
    {
      try
      {
        step();
      }
      catch (Exception e)
      {
      }
      catch (Throwable e)
      {
      }
    }
  }
}
