/*
 * Consumer for ServiceManager's receive queue: each step removes one message under queueLock, or
 * waits on that lock until putMessage notifies.
 */
package cn.evledex.pns.sdk.service;

import cn.evledex.pns.sdk.message.Protocol;
import cn.evledex.pns.sdk.util.PnsLog;

/**
 * 不断读取接收数据队列，将消息指向调度,条件等待消息
 */
class DispatchThread extends LoopThread
{
  final ServiceManager service;
  
  public DispatchThread(ServiceManager service)
  {
    this.service = service;
  }

  @Override
  public void step()
  {
    Protocol localProtocol = null;
    try
    {
      synchronized (service.queueLock)
      {
        if (!service.recvQueue.isEmpty())
          localProtocol = (Protocol) service.recvQueue.remove();  
        else
          service.queueLock.wait();
      }
      // Dispatch runs after the lock is released, so the reader can keep queuing during slow
      // handling.
      if (localProtocol != null)
        service.dispatchMessage(localProtocol);  
    }
    catch (Exception e)
    {
      PnsLog.error("PNS_SDK", "ServiceMng ServiceThread:message process is fialed", e);
    }
  }
}
