/*
 * Edits the name and the two bounds of one AttributeRanking in place, checking the entries against
 * limits read from the DataTable when the dialog opens. The constructor saves the current values
 * and wires the buttons through SymAction and window closing through SymWindow. confirm writes
 * each accepted entry straight into the ranking and disposes only when every check passes, while
 * cancel and closing the window write the saved values back first. The "Minimum value" field maps
 * to the ranking's high value and "Maximum value" to its low value.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public final class RangeEditDialog extends JDialog
{

	private Button okButton = new Button();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JTextField GroupName = new JTextField();
	private JTextField GroupMin = new JTextField();
	private JTextField GroupMax = new JTextField();
	private Button cancelButton = new Button();
	/**
	 * Dialog title, also used as the title of every message box raised by confirm.
	 */
	private String from;
	private String groupName;
	/**
	 * Limits read once in the constructor: loLimitNum is the smallest accepted maximum, hiLimitNum
	 * the largest accepted minimum.
	 */
	private double loLimitNum;
	private double hiLimitNum;
	/**
	 * Values of the ranking when the dialog opened; cancel and window closing restore them,
	 * undoing whatever confirm already stored.
	 */
	private double loOld;
	private double hiOld;
	private AttributeRanking cg;
	private DataTable model;
	boolean bFrameSizeAdjusted = false;

	public RangeEditDialog( JDialog frame, boolean modal, DataTable model,
							AttributeRanking GroupToEdit, String what )
	{
		super( frame, modal );
		this.cg = GroupToEdit;
		this.from = what;
		this.groupName = new String( this.cg.getName() );
		this.loOld = this.cg.getLowValue();
		this.hiOld = this.cg.getHighValue();
		this.model = model;
		// The maximum weight of the series becomes the floor for the maximum entry and the minimum
		// weight the ceiling for the minimum entry.
		this.loLimitNum = this.model.maxWeightOfSeries( this.groupName );
		this.hiLimitNum = this.model.minWeightOfSeries( this.groupName );

		/* create frame and init components */
		getContentPane().setLayout( null );
		setSize( 335,196 );
		setVisible( false );
		okButton.setLabel( "OK" );
		getContentPane().add( okButton );
		okButton.setBounds( 84,144,66,27 );
		okButton.setFont( new Font( "Dialog", Font.BOLD, 12 ));
		jLabel1.setHorizontalTextPosition( javax.swing.JLabel.CENTER );
		jLabel1.setHorizontalAlignment(  javax.swing.SwingConstants.CENTER );
		jLabel1.setText( "Name :" );
		getContentPane().add( jLabel1 );
		jLabel1.setFont( new Font( "Dialog", Font.BOLD, 13 ));
		jLabel1.setBounds( 36,24,132,36 );
		jLabel2.setHorizontalTextPosition( javax.swing.JLabel.CENTER );
		jLabel2.setHorizontalAlignment(  javax.swing.SwingConstants.CENTER );
		jLabel2.setText( "Minimum value :" );
		getContentPane().add( jLabel2 );
		jLabel2.setFont( new Font( "Dialog", Font.BOLD, 13 ));
		jLabel2.setBounds( 36,60,132,24 );
		jLabel3.setHorizontalTextPosition( javax.swing.JLabel.CENTER );
		jLabel3.setHorizontalAlignment(  javax.swing.SwingConstants.CENTER );
		jLabel3.setText( "Maximum value :" );
		getContentPane().add( jLabel3 );
		jLabel3.setFont( new Font( "Dialog", Font.BOLD, 13 ));
		jLabel3.setBounds( 36,84,132,36 );

		getContentPane().add( GroupName );
		GroupName.setBounds( 168,33,130,20 );
		GroupName.setText( " "+groupName );

		getContentPane().add( GroupMin );
		// A NaN bound is shown as an empty field, and confirm stores NaN back for an empty field
		// or the text Indefinite.
		Double doublecl = new Double( hiOld );

		if ( !doublecl.isNaN() ) {
			GroupMin.setText( " "+hiOld );
		} else {
			GroupMin.setText( "" );
		}

		GroupMin.setBounds( 168,62,130,20 );

		getContentPane().add( GroupMax );
		doublecl = new Double( loOld );

		if ( !doublecl.isNaN() ) {
			GroupMax.setText( " "+loOld );
		} else {
			GroupMax.setText( "" );
		}

		GroupMax.setBounds( 168,95,130,20 );
		cancelButton.setLabel( "CANCEL" );
		cancelButton.setFont( new Font( "Dialog", Font.BOLD, 12 ));
		getContentPane().add( cancelButton );
		cancelButton.setBounds( 192,144,66,27 );
		setTitle( from );

		SymWindow aSymWindow = new SymWindow();

		this.addWindowListener( aSymWindow );
		SymAction lSymAction = new SymAction();

		okButton.addActionListener( lSymAction );
		cancelButton.addActionListener( lSymAction );

	}

	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		super.addNotify();

		if ( bFrameSizeAdjusted )
			return;

		// Adjust size of frame according to the insets
		Insets insets = getInsets();

		// Growing by the insets keeps the usable area at the designed size; with insets 4, 4, 23,
		// 4, a 335 by 196 size becomes 343 by 223.
		setSize( insets.left + insets.right + size.width, insets.top+insets
				.bottom+size.height );

		Component[] components = getComponents();

		// Components are shifted by the same insets so their absolute positions stay inside the
		// border.
		for ( int i = 0; i < components.length; i++ ) {
			Point p = components[i].getLocation();

			p.translate( insets.left, insets.top );
			components[i].setLocation( p );
		}

		bFrameSizeAdjusted = true;
	}

	public void setVisible( boolean b )
	{
		// Center window with respect to parent
		if ( b ) {
			Rectangle r1 = getParent().getBounds();
			Rectangle r2 = getBounds();

			// Centres on the owner: an owner at x 100 and width 800 with a dialog 343 wide gives x
			// = 100 + 457 / 2 = 328 under integer division.
			setLocation( r1.x+( r1.width-r2.width )/2, r1.y+( r1.height-r2.height )/2 );
		}

		super.setVisible( b );
	}

	class SymWindow extends WindowAdapter
	{

		public void windowClosing( WindowEvent event )
		{
			Object object = event.getSource();

			if ( object == RangeEditDialog.this ) {
				RangeEditDialog_windowClosing( event );
			}
		}
	}

	void RangeEditDialog_windowClosing( WindowEvent event )
	{
		restoreAndClose( event );
	}

	/**
	 * Restores the three saved fields before disposing, so partial writes from a failed confirm
	 * are discarded; exceptions from dispose are ignored.
	 */
	void restoreAndClose( WindowEvent event )
	{
		cg.setName( groupName );
		cg.setLowValue( loOld );
		cg.setHighValue( hiOld );

		try {
			dispose();
		} catch ( java.lang.Exception e ) {}
	}

	class SymAction implements ActionListener
	{

		public void actionPerformed( ActionEvent event )
		{
			Object object = event.getSource();

			if ( object == okButton ) {
				confirm( event );
			} else if ( object == cancelButton ) {
				cancel( event );
			}
		}
	}

	/**
	 * Checks the name, then the minimum, then the maximum, then their order, writing each accepted
	 * value into the ranking at once; a failed check shows a message and leaves the dialog open
	 * with earlier writes kept until cancel or window closing.
	 */
	void confirm( ActionEvent event )
	{
		double httpVal;
		double ftpVal;
		String GroupName;
		String GroupdMin;
		String GroupMax;
		int idx;
		boolean bOK;

		bOK = true;

		GroupName = this.GroupName.getText();
		GroupdMin = this.GroupMin.getText();
		GroupMax = this.GroupMax.getText();

		// Anything 'new' must first remove blanks !
		GroupName = GroupName.trim();
		GroupdMin = GroupdMin.trim();
		GroupMax = GroupMax.trim();

		if ( GroupName.length() != 0 ) {
			// A name used by no series is taken; a name found at the ranking's own index is its
			// current name and needs no change; a name held by another series is refused.
			if (( idx = model.indexOfSeries( GroupName )) == -1 ) {
				cg.setName( GroupName );
			} else {
				if ( model.getSeries( idx ) != cg ) {
					bOK = false;
					JOptionPane.showMessageDialog( this, "Group name already used. Please rename it.",
							from, JOptionPane.WARNING_MESSAGE );
				}
			}
		} else {
			bOK = false;
			JOptionPane.showMessageDialog( this, "You must write some name.", from, JOptionPane.INFORMATION_MESSAGE );
		}

		// An empty field or the word Indefinite clears the bound to NaN without parsing.
		if (( GroupdMin.length() != 0 ) && ( !GroupdMin.equals( "Indefinite" )) ) {
			try {
				ftpVal = Double.parseDouble( GroupdMin );

				// Example: with hiLimitNum 2.0, entering 3 is refused and 1.5 is stored as the
				// high value.
				if ( ftpVal > hiLimitNum ) {
					bOK = false;
					JOptionPane.showMessageDialog( this, "\"Minimum value\" must be smaller than "
								+ hiLimitNum + ".", from, JOptionPane.WARNING_MESSAGE );
				} else {
					cg.setHighValue( ftpVal );
				}
			} catch ( java.lang.NumberFormatException e ) {
				bOK = false;
				JOptionPane.showMessageDialog( this, "\"Minimum value\" must be a numerical value.", from, JOptionPane.WARNING_MESSAGE );
			}
		} else {
			cg.setHighValue( Double.NaN );
		}

		// A failure in the name or minimum skips the maximum, leaving the low value unchanged.
		if ( bOK == true ) {
			if (( GroupMax.length() != 0 ) && ( !GroupMax.equals( "Indefinite" )) ) {
				try {
					httpVal = Double.parseDouble( GroupMax );

					// Example: with loLimitNum 8.0, entering 7 is refused and 9 is stored as the
					// low value.
					if ( httpVal < loLimitNum ) {
						bOK = false;
						JOptionPane.showMessageDialog( this, "\"Maximum value\" must be greater than "
								+ loLimitNum + ".", from, JOptionPane.WARNING_MESSAGE );
					} else {
						cg.setLowValue( httpVal );
					}
				} catch ( java.lang.NumberFormatException e ) {
					bOK = false;
					JOptionPane.showMessageDialog( this, "\"Maximum value\" must be a numerical value.", from, JOptionPane.WARNING_MESSAGE );
				}
			} else {
				cg.setLowValue( Double.NaN );
			}
		}

		// Applies only when both bounds are set; the low value holds the maximum, so it must not
		// be below the high value, and equal bounds pass.
		if (( bOK != false ) && !( Double.isNaN( cg.getLowValue() )) && !( Double.isNaN( cg.getHighValue() )) ) {
			if ( cg.getLowValue() < cg.getHighValue() ) {
				JOptionPane.showMessageDialog( this, "\"Minimum value\" must be smaller than \"Maximum value\".", from, JOptionPane.WARNING_MESSAGE );
				bOK = false;
			}
		}

		if ( bOK != false ) {
			close( event );
		}
	}

	void close( ActionEvent event )
	{
		try {
			dispose();
		} catch ( java.lang.Exception e ) {}
	}

	/**
	 * Same restore as window closing, so the ranking ends as it was when the dialog opened.
	 */
	void cancel( ActionEvent event )
	{
		cg.setName( groupName );
		cg.setLowValue( loOld );
		cg.setHighValue( hiOld );

		dismiss( event );
	}

	void dismiss( ActionEvent event )
	{
		try {
			dispose();
		} catch ( java.lang.Exception e ) {}
	}
}
