/**
 * Shares progress between a worker thread and a polling thread; volatile fields make each write
 * visible. isComplete holds once progress reaches maximum, which finish forces, e.g. maximum 120
 * needs progress 120. abort only sets the flag.
 */
public final class ProgressMonitor
{

	volatile int maximum = 100;
	volatile int progress = 0;
	volatile boolean aborted = false;
	
	public final int getMaximum()
	{
		return maximum;
	}
	
	public final void setMaximum(int maximum)
	{
		this.maximum = maximum;
	}
	
	public final int getProgress()
	{
		return progress;	
	}
	
	public final void setProgress(int progress)
	{
		this.progress = progress;
	}
	
	/*! po dokonceni vraci true */
	public final boolean isComplete()
	{
		if (progress >= maximum)
			return true;
		return false;
	}

	/*! vola se pri dokonceni vypoctu */
	public final void finish()
	{
		progress = maximum;
	}
	
	public final void abort()
	{
		aborted = true;
	}
	
	public final boolean isAborted()
	{
		return aborted;
	}

}
