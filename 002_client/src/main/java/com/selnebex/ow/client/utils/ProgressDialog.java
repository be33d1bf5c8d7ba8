/*
 * Shows a small non-modal dialog over the applet's enclosing Frame, with an indeterminate progress
 * bar and a text line. The caller can update it with setText and hide it with closeDialog. Without
 * an enclosing Frame nothing is built, and both methods do nothing.
 */
package com.selnebex.ow.client.utils;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog  {

	private Applet applet = null;
	private JDialog dialog = null;
	private JPanel panel = null;
	private JLabel dlgText = null;
	private JProgressBar bar = null;
	
	public ProgressDialog(Applet applet,String titel) {		
		this.applet = applet;
		dlgText  = null;		
		
		Frame oParent = findParentFrame();
		if(oParent != null){
			
			panel = new JPanel();
			bar = new JProgressBar();
			bar.setIndeterminate(true);
			
			dlgText = new JLabel("Uploading Files ...");			
			panel.add(dlgText);
			panel.add(bar);

			dialog = new JDialog(oParent,titel);
			dialog.getContentPane().add(panel);
			
			
			//  Center the dialog on the screen.
			Dimension     dlgSize;
			dlgSize = new Dimension(300,200);			
			int xloc = 0;
			int yloc = 0;
				Toolkit       tk      = Toolkit.getDefaultToolkit();
				Dimension     screenSize;
				screenSize = tk.getScreenSize();		
				
				// Centers the 300x200 dialog: on a 1280x1024 screen, x = 490 and y = 412.
				yloc = (screenSize.height - dlgSize.height)/2 ;
				xloc = (screenSize.width  - dlgSize.width)/2 ;				
			
			dialog.setSize(dlgSize);
			dialog.setLocation(xloc,yloc);
			
			// Non-modal, so the constructor returns at once and the caller keeps working while the
			// dialog shows.
			dialog.setModal(false);
			dialog.setVisible(true);
		} else {
			System.out.println("couldnt find parent-frame - no progresswindow would be displayed");
		}
	}
	
	public void setText(String text){		
		if(dlgText != null)
			dlgText.setText(text);
	}
	
	public void closeDialog(){
		if(dialog == null)
			return;
		// Hides and disables the dialog without disposing it.
		dialog.setVisible(false);
		dialog.setEnabled(false);
		
	}
	private Frame findParentFrame()
    {
      // Walks up from the applet through its parent containers and returns the first Frame, or
      // null if none is found.
      Container c = this.applet;
      while( c != null )
      {
        if( c instanceof Frame )
          return( (Frame)c );
        c = c.getParent();
      }
      return( null );
    }		
	
}
