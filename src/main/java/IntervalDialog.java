/*
 * Shows a modal dialog with fixed-position widgets where the user enters a numeric interval for
 * one DataTable column. One ActionListener serves both buttons. Cancel stores "" and disposes the
 * dialog. Accept checks the two fields and stores the interval text before disposing. Closing the
 * window only hides it. addNotify enlarges the window by its insets once, and setVisible centres
 * the dialog on its parent every time it is shown.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Modal dialog asking for a numeric range for one attribute. getResult gives " label[min,max]"
 * after Accept, and "" after Cancel or a window close.
 */
public final class IntervalDialog extends JDialog {

    private DataTable data;
    private int attributeIndex;
    private JDialog ownDialog;
    /**
     * Stays null until Accept, Cancel or a window close assigns it, so getResult before any of
     * these returns null.
     */
    private String result;
    private String attributeName;
    /**
     * Set by the first addNotify so the inset adjustment is not applied again if the peer is
     * re-created.
     */
    boolean sized = false;
    JLabel attributeLabel = new JLabel();
    Button cancelButton = new Button();
    Button acceptButton = new Button();
    JLabel rangeLabel = new JLabel();
    TextField minField = new TextField();
    JLabel separatorLabel = new JLabel();
    TextField maxField = new TextField();
    JLabel openBracketLabel = new JLabel();
    JLabel closeBracketLabel = new JLabel();

    public IntervalDialog(JDialog parent, DataTable tableData, int attrIndex, String title) {
        super(parent, true);
        data = tableData;
        ownDialog = this;
        attributeIndex = attrIndex;
        attributeName = tableData.getColumnLabel(attrIndex);
        setVisible(false);
        setTitle(title);
        setModal(true);
        // With a null layout every component needs explicit bounds, and all sizes here are fixed
        // in pixels.
        getContentPane().setLayout(null);
        setSize(295, 195);
        setVisible(false);
        attributeLabel.setHorizontalAlignment(JLabel.CENTER);
        attributeLabel.setText("Attribute: " + tableData.getColumnLabel(attrIndex));
        getContentPane().add(attributeLabel);
        attributeLabel.setBounds(8, -5, 108, 15);
        acceptButton.setLabel("Accept");
        getContentPane().add(acceptButton);
        acceptButton.setBounds(63, 102, 72, 22);
        rangeLabel.setHorizontalAlignment(JLabel.CENTER);
        rangeLabel.setText("Range of values");
        getContentPane().add(rangeLabel);
        rangeLabel.setBounds(48, 12, 196, 36);
        getContentPane().add(minField);
        minField.setBounds(60, 48, 75, 20);
        separatorLabel.setHorizontalAlignment(JLabel.CENTER);
        separatorLabel.setText(",");
        getContentPane().add(separatorLabel);
        separatorLabel.setFont(new Font("Dialog", Font.BOLD, 19));
        separatorLabel.setBounds(130, 48, 26, 30);
        getContentPane().add(maxField);
        maxField.setBounds(156, 48, 75, 20);
        openBracketLabel.setHorizontalAlignment(JLabel.CENTER);
        openBracketLabel.setText("[");
        getContentPane().add(openBracketLabel);
        openBracketLabel.setFont(new Font("Dialog", Font.PLAIN, 34));
        openBracketLabel.setBounds(38, 36, 28, 40);
        closeBracketLabel.setHorizontalAlignment(JLabel.CENTER);
        closeBracketLabel.setText("]");
        getContentPane().add(closeBracketLabel);
        closeBracketLabel.setFont(new Font("Dialog", Font.PLAIN, 34));
        closeBracketLabel.setBounds(226, 36, 28, 40);
        cancelButton.setLabel("Cancel");
        getContentPane().add(cancelButton);
        cancelButton.setBounds(150, 102, 81, 22);
        acceptButton.setFont(new Font("Dialog", Font.BOLD, 12));
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));

        // Only closing events whose source is this dialog are forwarded to handleWindowClosing.
        addWindowListener(new WindowAdapter() {

        	private final IntervalDialog dialog;

        	{
        		dialog = IntervalDialog.this;
        	}

        	public final void windowClosing(WindowEvent event) {
        		if (event.getSource() == dialog)
        			dialog.handleWindowClosing(event);
        	}

        });
        ActionListener listener = new ActionListener() {

        	private final IntervalDialog dialog;

        	{
        		dialog = IntervalDialog.this;
        	}

        	public final void actionPerformed(ActionEvent event) {
        		Object source = event.getSource();
        		// Both fields are read and normalised on every click, Cancel included. Replacing
        		// ',' with '.' lets "1,5" parse as 1.5. It also keeps the stored text to a single
        		// comma: " age[1.5,3]" rather than " age[1,5,3]", which the single-comma check in
        		// checkSyntax would reject.
        		String min = dialog.minField.getText().trim().replace(',', '.');
        		String max = dialog.maxField.getText().trim().replace(',', '.');
        		if(source == dialog.cancelButton) {
        			dialog.result = "";
        			dialog.closeDialog(event);
        		}
        		if(source == dialog.acceptButton) {
        			// The message appears only when both fields are empty. If just one is empty,
        			// parseDouble("") throws NumberFormatException and the numerical-values
        			// message is shown instead.
        			if(min.equals("") && max.equals(""))
        				JOptionPane.showMessageDialog(dialog.ownDialog, "     You must set some interval.", dialog.attributeName, JOptionPane.INFORMATION_MESSAGE);
        			else {
        				double minVal,maxVal;
        				try {
        					minVal = Double.parseDouble(min);
        					maxVal = Double.parseDouble(max);
        					// Equal bounds are accepted, and the dialog stays open on each
        					// rejected input because of the returns.
        					if(minVal > maxVal) {
        						JOptionPane.showMessageDialog(dialog.ownDialog, "The first value must be smaller than the second value.");
        						return;
        					}
        				}
        				catch(NumberFormatException e) {
        					JOptionPane.showMessageDialog(dialog.ownDialog, " Interval must has numerical values.");
        					return;
        				}
        				// Stores the trimmed, dot-normalised field text rather than the parsed
        				// doubles, so an entry such as "01" is kept as typed.
        				dialog.result = " " + dialog.data.getColumnLabel(dialog.attributeIndex) + "[" + min + "," + max + "]";
        				dialog.closeDialog(event);
        			}
        		}
        	}

        };
        acceptButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        tableData.getColumn(attrIndex);
    }

    /**
     * The size is taken before super.addNotify because the insets are known only once the peer
     * exists. The window then grows by the insets so the content keeps its designed size, and each
     * content child is shifted by them. With a left inset of 4 and a top inset of 23, the Accept
     * button moves from (63,102) to (67,125).
     */
    public final void addNotify() {
        Dimension dimension = getSize();
        super.addNotify();
        if(sized)
            return;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + dimension.width, insets.top + insets.bottom + dimension.height);
        Component components[] = getContentPane().getComponents();
        for(int i = 0; i < components.length; i++) {
            Point point;
            (point = components[i].getLocation()).translate(insets.left, insets.top);
            components[i].setLocation(point);
        }

        sized = true;
    }

    /**
     * Only hides the dialog; it is not disposed, and result becomes "" as after Cancel.
     */
    final void handleWindowClosing(WindowEvent event) {
        result = "";
        // Calls this class's hide(WindowEvent) overload, which leaves the dialog undisposed.
        hide(event);
    }

    /**
     * Any exception from setVisible is swallowed, so closing never propagates an error.
     */
    final void hide(WindowEvent event) {
        try {
            setVisible(false);
            return;
        }
        catch(Exception exception) {
            return;
        }
    }

    /**
     * dispose ends the modal display, so the caller's blocking setVisible(true) returns and can
     * then read getResult; exceptions are ignored.
     */
    final void closeDialog(ActionEvent event) {
        try {
            dispose();
            return;
        }
        catch(Exception exception) {
            return;
        }
    }
    
	public final String getResult() {
		return result;
	}
	
	/**
	 * Centres on the parent before showing, using integer division. For a parent at (100,100)
	 * sized 400x300 and a dialog sized 295x195, the location is (152,152).
	 */
	public final void setVisible(boolean visible)
    {
        if(visible)
        {
            Rectangle parentBounds = getParent().getBounds();
            Dimension dimension = getSize();
            setLocation(parentBounds.x + (parentBounds.width - dimension.width) / 2, parentBounds.y + (parentBounds.height - dimension.height) / 2);
        }
        super.setVisible(visible);
    }

}
