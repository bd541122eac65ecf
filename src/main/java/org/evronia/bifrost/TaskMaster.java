package org.evronia.bifrost;

/**
 * Keeps the managed thread going while the renderer is not paused.
 */
public class TaskMaster implements Runnable {
	
  private GroundControl groundControl;
  private Thread simulationThread;
  
  /**
   * Takes the parent GroundControl and the thread to be managed.
   * 
   * @param groundControl - the parent GroundControl class
   * @param simulationThread - the thread that will be managed
   */
  public TaskMaster(GroundControl groundControl, Thread simulationThread)
  {
    this.groundControl = groundControl;
    this.simulationThread = simulationThread;
  }  

  /** (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public void run()
  {
    while(true)
    {
      if(!groundControl.getRenderer().isPaused())
      {
        simulationThread.interrupt();	  
        groundControl.setSimulate(true);
        try
        {
          Thread.sleep(1);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        // idle while paused; an interrupt wakes this thread up again
        try
        {
          Thread.sleep(100000);
        }
        catch (InterruptedException e)
        {
        }
      }
    } 
  }
}
