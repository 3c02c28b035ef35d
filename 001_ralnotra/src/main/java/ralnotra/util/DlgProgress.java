/*
 * Non-modal progress window whose display runs on its own daemon thread. begin resets the flags
 * and starts run. run shows the window and refreshes an elapsed-time label in hours, minutes and
 * seconds. In indeterminate mode it also cycles the bar from minimum to maximum and back. It loops
 * until end clears onProcess, then hides the window. Callers push determinate progress with
 * setValue or incValue, and when closing is allowed the user can stop the loop through the close
 * box, which wasClosedByUser then reports.
 */
package ralnotra.util;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DlgProgress extends JDialog implements Runnable
{
	private static final long serialVersionUID = 1L;

	private Window wOwner;
	
	private JProgressBar progressBar;
	private JLabel topMessage;
	private JLabel lblTime;
	
	private boolean wasClosedByUser; //флаг закрытия окна пользователем
	
	/**
	 * Set by begin and cleared by end; run keeps looping while it is true.
	 */
	private boolean onProcess;
	private Thread progressThread;
	
	private int value;
	private boolean indeterminate; //флаг неопределенности процесса
	/**
	 * Pause in milliseconds between passes of the run loop; zero means the loop does not sleep at
	 * all.
	 */
	private long timesleep;
	
	private int secondsOfProcess = 0;
	private Date timestart;
	
	public DlgProgress(Window wOwner, boolean canClosedByUser)
	{
		super(wOwner);
		this.wOwner = wOwner;
		
		setModal(false);
		
		setResizable(false);
		
		topMessage = new JLabel();
		// Starts with the range 1 to 100; setIndeterminate(true) resets it to 0 to 100.
		progressBar = new JProgressBar(1,100);
		progressBar.setValue(progressBar.getMinimum());
		progressBar.setPreferredSize(new Dimension(320,progressBar.getPreferredSize().height+3));
		lblTime = new JLabel(String.valueOf(secondsOfProcess));
		
		JPanel pnlMain = new JPanel(new GridLayout(3,1));
		pnlMain.add(topMessage);
		pnlMain.add(progressBar);
		pnlMain.add(lblTime);
		getContentPane().add(pnlMain);

		pack();
		setLocationRelativeTo(wOwner);
		
		// When closing is allowed, the close box marks a user cancel and stops the run loop;
		// otherwise closing the window does nothing.
		if (canClosedByUser)
			addWindowListener(new WindowAdapter() { 
				@Override
				public void windowClosing( WindowEvent e ) {
					wasClosedByUser = true;
					end();
				}
			});
		else
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}
	
	public DlgProgress(Window wOwner, boolean canClosedByUser, String title) {
		this(wOwner, canClosedByUser);
		setTitle(title);
	}
	
	/**
	 * setIndeterminate runs before setNearMilliseconds, so in indeterminate mode the pause per
	 * step is computed from the 0 to 100 range.
	 */
	public DlgProgress(Window wOwner, boolean canClosedByUser, String title, boolean indeterminate, int nearMilliseconds) {
		this(wOwner, canClosedByUser);
		setTitle(title);
		setIndeterminate(indeterminate);
		setNearMilliseconds(nearMilliseconds);
	}
	
	public DlgProgress setTopMessage(String message) {
		topMessage.setText(message);
		return this;
	}
	
	public DlgProgress setMin(int min) {
		progressBar.setMinimum(min);
		return this;
	}
	
	public DlgProgress setMax(int max) {
		progressBar.setMaximum(max);
		return this;
	}
	
	public void setValue(int value) {
		this.value = value;
		progressBar.setValue(this.value);
	}
	
	public void incValue(int inc) {
		value += inc;
		progressBar.setValue(value);
	}
		
	public DlgProgress setIndeterminate(boolean b) {
		indeterminate = b;
		if (b)
		{
			setMin(0);
			setMax(100);
			setValue(0);
		}
		return this;
	}
	
	public DlgProgress setNearMilliseconds(int nearMilliseconds)
	{
		// Spreads the whole duration over one step per bar value. Example: 2000 ms over 0 to 100
		// gives 2000 / 101 = 19 ms per step. Changing min or max afterwards does not recompute it.
		if (nearMilliseconds < 1) timesleep = 0;
		else timesleep = nearMilliseconds / (progressBar.getMaximum()- progressBar.getMinimum() + 1);
		return this;
	}

	public DlgProgress setStringPainted(boolean b) {
		progressBar.setStringPainted(b);
		return this;
	}
	public DlgProgress setString(String s) {
		progressBar.setString(s);
		return this;
	}
	public int getSecondsOfProcess() { return secondsOfProcess;}
	
	public void begin()
	{
		wasClosedByUser = false;
		onProcess = true;
		
		progressThread = new Thread(this);
		progressThread.setDaemon(true);
		
		// Indeterminate cycling restarts from the bar's minimum on each begin.
		value = progressBar.getMinimum();
		
		progressThread.start();
	}
	
	@Override
	public void run()
	{
		timestart = new Date();
		secondsOfProcess = 0;
		int h, m, s;

		setVisible(true);
		toFront();
		while (onProcess)
		{
			// Example: 3725 seconds gives h 1, m 2 and s 5. Under an hour the hours part is left
			// out, and under a minute the minutes part is left out as well.
			secondsOfProcess = (int) ((new Date().getTime() - timestart.getTime())/ 1000);
			h = secondsOfProcess / 3600;
			m = (secondsOfProcess % 3600) / 60;
			s = (secondsOfProcess % 3600) % 60;
			if ( h == 0)
			{
				if (m == 0) lblTime.setText(s + " сек.");
				else lblTime.setText(m + " хв. " + s + " сек.");
			}
			else lblTime.setText(h + " год. " + m + " хв. " + s + " сек.");
			
			if (indeterminate)
			{
				progressBar.setValue(value++);
				// Wraps to the minimum once the maximum has been shown.
				if (value > progressBar.getMaximum()) value = progressBar.getMinimum();
			}
			
			// toFront and the sleep happen only when a step time is set.
			if (timesleep > 0)
			{
				toFront();
				try {Thread.sleep(timesleep);}
				catch (InterruptedException e) {e.printStackTrace();}
			}
		}
		setVisible(false);
	}
	
	/**
	 * Only clears the flag. The window hides when run next checks the flag, which is after at most
	 * one pause.
	 */
	public void end()
	{
		onProcess = false;
	}
	
	public boolean wasClosedByUser(){return wasClosedByUser;}
}
