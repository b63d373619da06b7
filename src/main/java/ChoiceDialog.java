/*
 * Shows a dialog with two radio choices and Accept/Cancel buttons, and records the answer in
 * result for the caller to read, either as the field or through toString. The first choice starts
 * selected. Accept stores 1 or 2 from the selection, while Cancel and closing the window store 0.
 * Every path only hides the dialog, so it can still be queried after it closes. Components use
 * absolute bounds, which addNotify shifts once by the window insets.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public final class ChoiceDialog extends JDialog {
	/**
	 * Set after the first addNotify, so the inset adjustment is never applied a second time.
	 */
	boolean laidOut = false;
	Button acceptButton = new Button();
	Button cancelButton = new Button();
	Checkbox firstChoice = new Checkbox();
	CheckboxGroup choiceGroup = new CheckboxGroup();
	Checkbox secondChoice = new Checkbox();
	/**
	 * Stays -1 until the user acts; 0 means cancel, 1 the first choice and 2 the second choice.
	 */
	int result = -1;

	public ChoiceDialog(Frame frame, boolean modal, String title,
			String firstLabel, String secondLabel) {

		super(frame, modal);

		setVisible(false);
		getContentPane().setLayout(null);
		setSize(337, 145);

		acceptButton.setLabel("Accept");
		getContentPane().add(acceptButton);
		acceptButton.setFont(new Font("Dialog", Font.BOLD, 12));
		acceptButton.setBounds(72, 92, 79, 22);

		cancelButton.setLabel("Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
		cancelButton.setBounds(185, 92, 79, 22);

		firstChoice.setCheckboxGroup(choiceGroup);
		firstChoice.setState(true);
		firstChoice.setLabel(firstLabel);
		getContentPane().add(firstChoice);
		firstChoice.setBounds(55, 24, 258, 24);

		secondChoice.setCheckboxGroup(choiceGroup);
		secondChoice.setLabel(secondLabel);
		getContentPane().add(secondChoice);
		secondChoice.setBounds(55, 48, 258, 24);

		setTitle(title);

		addWindowListener(new WindowAdapter() {

			private final ChoiceDialog dialog = ChoiceDialog.this;

			public final void windowClosing(WindowEvent e) {
				if (e.getSource() == dialog) {
					dialog.cancelOnClose(e);
				}
			}
		});

		ActionListener al = new ActionListener() {

			private final ChoiceDialog dialog = ChoiceDialog.this;

			public final void actionPerformed(ActionEvent event) {
				Object object;
				if ((object = event.getSource()) == dialog.acceptButton) {
					dialog.accept(event);
				} else if (object == dialog.cancelButton) {
					dialog.cancel(event);
				}
			}
		};

		cancelButton.addActionListener(al);
		acceptButton.addActionListener(al);
	}

	public final void addNotify() {
		// The size is read before the peer exists, because insets are only known once
		// super.addNotify has run. The window then grows by the insets so the client area keeps
		// the designed 337x145, and each direct child moves by the top-left inset.
		Dimension size = getSize();
		super.addNotify();

		if (laidOut)
			return;

		setSize(getInsets().left + getInsets().right + size.width,
				getInsets().top + getInsets().bottom + size.height);

		Component components[] = getComponents();

		for (int i = 0; i < components.length; i++) {
			Point point = components[i].getLocation();
			point.translate(getInsets().left, getInsets().top);
			components[i].setLocation(point);
		}

		laidOut = true;
	}

	public final void setVisible(boolean visible) {
		if (visible) {
			// Centres the dialog on the parent's bounds; hiding skips this step.
			Rectangle parent = getParent().getBounds();
			Rectangle child = getBounds();

			setLocation(parent.x + (parent.width - child.width) / 2,
					parent.y + (parent.height - child.height) / 2);
		}

		super.setVisible(visible);
	}

	public final String toString() {
		String choice;
		// Any result other than 0 or 1 maps to "2", including -1 when no choice has been made yet.
		switch (result) {
		default:
			choice = "2";
			break;
		case 0:
			choice = "0";
			break;
		case 1:
			choice = "1";
			break;
		}
		return choice;
	}

	final void accept(ActionEvent event) {
		if (firstChoice.getState())
			result = 1;
		else
			result = 2;
		dismiss(event);
	}

	final void dismiss(ActionEvent event) {
		// Exceptions while hiding are swallowed, and result keeps the value already stored.
		try {
			setVisible(false);
		} catch (Exception exception) {
			return;
		}
	}

	final void cancel(ActionEvent event) {
		result = 0;
		closeDialog(event);
	}

	final void closeDialog(ActionEvent event) {
		try {
			setVisible(false);
		} catch (Exception exception) {
			return;
		}
	}

	final void cancelOnClose(WindowEvent event) {
		result = 0;
		dismissOnClose(event);
	}

	final void dismissOnClose(WindowEvent event) {
		try {
			setVisible(false);
		} catch (Exception exception) {
			return;
		}
	}
}
