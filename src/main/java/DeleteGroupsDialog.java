/*
 * Shows a dialog that lists every series of a DataTable in a multi-select list and deletes the
 * chosen ones. Delete asks for YES/NO confirmation. After a confirmed delete it removes each
 * chosen series from both the dataset and the list, and it closes itself once the list is empty.
 * Components are placed at absolute positions; addNotify shifts them once by the window insets,
 * and setVisible centres the dialog on its parent. Both the Exit button and the window close box
 * end in dispose.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog to select and delete groups.
 */
 
public final class DeleteGroupsDialog extends JDialog 
{
	
	/** 
	 *	Auxiliar flag.
	 */
	boolean laidOut = false;
	
	private Button deleteButton = new Button();
	
	private Button exitButton   = new Button();
	
	private Label messageLabel  = new Label();
	
	/**
	 * List positions mirror dataset series indexes, so a selected list index can be passed
	 * straight to removeSeries.
	 */
	private List groupList;
	
	private ImagePanel deleteImage = new ImagePanel();
	private ImagePanel backImage   = new ImagePanel();

	/** 
	 *	Data.
	 */
	private DataTable dataset;
  
	
	/**
     * It creates a new procedure to delete groups.
     */

	public DeleteGroupsDialog(DataTable dataset, JDialog parent, boolean modal ) 
	{
		super( parent, modal );
	
		setTitle("Delete groups");

		this.dataset = dataset;
			
		// With a null layout every component depends on its setBounds call; the insets are added
		// later in addNotify.
		getContentPane().setLayout( null );
		
		setSize( 337, 214 );
	
		setVisible( false );
		
		try
		{
			deleteImage.setImage( getToolkit().getImage( "images/delete.gif" ) );
		}
		catch (PropertyVetoException e)
		{
			JOptionPane.showMessageDialog(this,"Must exist images/delete.gif.","",JOptionPane.ERROR_MESSAGE);
		}
		
		getContentPane().add( deleteImage );
		deleteImage.setBounds( 220, 72, 100, 74 );
		
		try
		{
			backImage.setImage( getToolkit().getImage( "images/back.gif" ) );
		}
		catch (PropertyVetoException e)
		{
			JOptionPane.showMessageDialog(this,"Must exist images/back.gif.","",JOptionPane.ERROR_MESSAGE);
		}
		
		getContentPane().add( backImage );

		backImage.setBounds( 115, 72, 157, 74 );		
		
		// The second argument enables multiple selection, which onDeleteClicked relies on to
		// delete several series at once.
		groupList = new List( this.dataset.getSeriesCount() - 1, true );
		groupList.setBounds( 34, 72, 115, 74 );		
		   
		setBackground( new Color( 0, 0, 50 ) );
		deleteButton.setLabel( " Delete" );
		getContentPane().add( deleteButton );
		deleteButton.setFont( new Font("Dialog", Font.BOLD, 12 ) );
		deleteButton.setBounds( 70, 168, 79, 22 );
		
		exitButton.setLabel( " Exit" );
		getContentPane().add( exitButton );
		exitButton.setFont( new Font("Dialog", Font.BOLD, 12 ) );
		exitButton.setBounds( 200, 168, 79, 22 );
		
		messageLabel.setText("Select the groups to be removed and click delete.");
		messageLabel.setAlignment(Label.CENTER);
		getContentPane().add(messageLabel);
		messageLabel.setBounds(8, 24, 330, 24);

		getContentPane().add( groupList );
		// Inserting each name at position i keeps list index i tied to series index i.
		for ( int i = 0; i < this.dataset.getSeriesCount(); i++ ) {
			groupList.add( this.dataset.getSeriesName( i ), i );
		}
		
		SymWindow aSymWindow = new SymWindow();
		
		this.addWindowListener( aSymWindow );
		
		SymAction lSymAction = new SymAction();
	
		exitButton.addActionListener( lSymAction );
		deleteButton.addActionListener( lSymAction );
			
	}

	public final void addNotify()
	{
		// The size is read before super.addNotify because the insets are only known once the
		// native peer exists; they are added to this pre-peer size.
		Dimension size = getSize();
		
		super.addNotify();
		
		// laidOut makes the inset adjustment happen once; without it every later addNotify would
		// grow the window and shift the components again.
		if ( laidOut )
			return;
		
		setSize( getInsets().left + getInsets().right    + size.width,
		         getInsets().top  + getInsets().bottom   + size.height );
		
		Component components[] = getComponents();
		
		for ( int index = 0; index < components.length; index++ )
		{
			Point point = components[ index ].getLocation();
			point.translate( getInsets().left, getInsets().top );
			components[ index ].setLocation( point );
		}
		
		laidOut = true;
	} 

	final void onDeleteClicked(ActionEvent event) {
		
		int[] selection;
		
		int i, cant;
		int opcion;  
		
		// Obtener indices de las clases seleccionadas.
    	selection = groupList.getSelectedIndexes();
    	cant      = selection.length;
    	
    	// Si se selecciono algún grupo.
    	if ( cant > 0 ) {

    		// Pedir confirmacion.  
        	Object options[] = { "YES", "NO" };
        	
        	// showOptionDialog returns the index of the chosen option, so "YES" at index 0 equals
        	// YES_OPTION (0). Picking "NO" returns 1, and closing the prompt returns CLOSED_OPTION
        	// (-1); neither deletes anything.
        	if (cant == 1)
        		opcion = JOptionPane.showOptionDialog(null, "Delete the selected group?","Delete groups", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,  
        	                                       null, options, options[0]);	 
        	else
        		opcion = JOptionPane.showOptionDialog(null, "Delete the selected groups?","Delete groups", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,  
	                                       null, options, options[0]);	 
	              
        	// Si se confirmo, eliminar las clases seleccionadas.
	      	if (opcion == JOptionPane.YES_OPTION) {
	      		// Deleting from the last selected entry backwards keeps the lower indexes valid.
	      		// For example, with selection {1,3}, removing 3 first leaves item 1 still at index
	      		// 1.
	      		for (i=cant-1;i>=0;i--) {
	      			dataset.removeSeries(selection[i]);
	      			groupList.remove(selection[i]);

	      		}
	      		// Si ya no quedan más grupos, salir.
	      		if (groupList.getItemCount() == 0)
	      			closeDialog(event);
	      	}

      	}
    	else
    		JOptionPane.showMessageDialog(this,"You must select some group from this list.","",JOptionPane.INFORMATION_MESSAGE);
    		
	}	
		
	final void onExitClicked(ActionEvent event) {
		closeDialog(event);
	}

	/**
	 * Any exception from hiding or disposing is swallowed, so closing never propagates an error to
	 * the caller.
	 */
	final void closeDialog(ActionEvent event) {
		try {
			setVisible(false);
			dispose();
		}
		catch(Exception exception) {;}
	}

	
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			
			// One listener serves both buttons, choosing the action by event source.
			if ( object == deleteButton )
				onDeleteClicked( event );
			else if ( object == exitButton )
				onExitClicked( event );			
		}
	}

	
	final void onWindowClosing(WindowEvent event) {
		disposeDialog(event);
	}
	
	/**
	 * Closing from the window frame disposes without hiding first.
	 */
	final void disposeDialog(WindowEvent event) {
		try {
			dispose();
		}
		catch(Exception exception) {;}
	}
	
	class SymWindow extends WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
		
			if ( object == DeleteGroupsDialog.this )
				onWindowClosing( event );
		}
	}
	
    /**
     * Centring is done only when showing. For example, a parent at x=100 with width 600 and this
     * dialog's width of 337 give x = 100 + 263/2 = 231 in integer arithmetic.
     */
    public final void setVisible(boolean visible) {
		if (visible) {
			Rectangle r1 = getParent().getBounds(), r2 = getBounds();
			setLocation(r1.x + (r1.width - r2.width) / 2, r1.y + (r1.height - r2.height) / 2);
		}
		super.setVisible(visible);
	}


}
