/*
 * Shows a modal choice dialog: a large title label above one button per NamedFlag entry, each
 * enabled by its flag. A click stores that button's label and hides the dialog; closing the window
 * stores "exit" instead. Because the dialog is modal, setVisible(true) returns only after it is
 * hidden, and the caller then reads the choice through toString. The window size is estimated from
 * the lengths of the title and button names.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;

public final class OptionDialog
    extends JDialog {
  private Label titleLabel;
  private Panel buttonPanel;
  private Button firstButton;
  private Button secondButton;
  private Button thirdButton;
  private Button fourthButton;
  private Button fifthButton;
  private Button sixthButton;
  private Button seventhButton;
  private Button eighthButton;
  private Button ninthButton;
  /**
   * Stays "" until a button is clicked or the window is closed, and keeps the last choice across
   * showings.
   */
  private String selectedValue = "";

  public OptionDialog(Frame frame, String title, Vector buttons) {
    super(frame, true);
    // Width is counted in characters: the title counts double for its large font, one over 25
    // characters switches to size 25 and subtracts 16, and the result is at least 22 and grows to
    // the longest button name. For "Save changes?" (13 characters) size is 26, so the window is
    // (26+4)*10+10 = 310 wide.
    int size = title.length() * 2;
    // One grid row for the title plus one per entry; the final size gives each row 40 pixels of
    // height.
    buttonPanel = new Panel(new GridLayout(buttons.size() + 1, 1));
    titleLabel = new Label(title, Label.CENTER);
    if (size > 50) {
      titleLabel.setFont(new Font("Monospaced", Font.BOLD, 25));
      size -= 16;
    }
    else {
      titleLabel.setFont(new Font("Monospaced", Font.BOLD, 30));
    }
    titleLabel.setBackground(new Color(150, 150, 200));
    Font font = new Font("SansSerif", Font.BOLD, 13);
    getContentPane().add(buttonPanel);
    buttonPanel.add(titleLabel);
    if (size < 22) {
      size = 22;
    }
    // Only the first nine entries get buttons, as the switch stops at case 8; continue moves on to
    // the next entry.
    for (int i = 0; i < buttons.size(); i++) {
      NamedFlag item = (NamedFlag) buttons.get(i);
      int length = item.getName().length();
      if (size < length) {
        size = length;
      }
      switch (i) {
        case 0:
          firstButton = new Button(item.getName());
          firstButton.setEnabled(item.isMarked());
          firstButton.setFont(font);
          buttonPanel.add(firstButton);
          firstButton.addActionListener(new ActionListener() {
            // owner is the enclosing dialog, through which the handler reaches its private
            // selection; every button listener below repeats this and differs only in which label
            // it stores.
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.firstButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 1:
          secondButton = new Button(item.getName());
          secondButton.setEnabled(item.isMarked());
          secondButton.setFont(font);
          buttonPanel.add(secondButton);
          secondButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.secondButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 2:
          thirdButton = new Button(item.getName());
          thirdButton.setEnabled(item.isMarked());
          thirdButton.setFont(font);
          buttonPanel.add(thirdButton);
          thirdButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.thirdButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 3:
          fourthButton = new Button(item.getName());
          fourthButton.setEnabled(item.isMarked());
          fourthButton.setFont(font);
          buttonPanel.add(fourthButton);
          fourthButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.fourthButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 4:
          fifthButton = new Button(item.getName());
          fifthButton.setEnabled(item.isMarked());
          fifthButton.setFont(font);
          buttonPanel.add(fifthButton);
          fifthButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.fifthButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 5:
          sixthButton = new Button(item.getName());
          sixthButton.setEnabled(item.isMarked());
          sixthButton.setFont(font);
          buttonPanel.add(sixthButton);
          sixthButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.sixthButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 6:
          seventhButton = new Button(item.getName());
          seventhButton.setEnabled(item.isMarked());
          seventhButton.setFont(font);
          buttonPanel.add(seventhButton);
          seventhButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.seventhButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 7:
          eighthButton = new Button(item.getName());
          eighthButton.setEnabled(item.isMarked());
          eighthButton.setFont(font);
          buttonPanel.add(eighthButton);
          eighthButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.eighthButton.getLabel();
              owner.setVisible(false);
            }
          });
          continue;
        case 8:
          ninthButton = new Button(item.getName());
          ninthButton.setEnabled(item.isMarked());
          ninthButton.setFont(font);
          buttonPanel.add(ninthButton);
          ninthButton.addActionListener(new ActionListener() {
            private final OptionDialog owner;

            {
              owner = OptionDialog.this;
            }

            public final void actionPerformed(ActionEvent e) {
              owner.selectedValue = owner.ninthButton.getLabel();
              owner.setVisible(false);
            }
          });
      }
    }
    addWindowListener(new WindowAdapter() {
      private final OptionDialog owner;

      {
        owner = OptionDialog.this;
      }

      public final void windowClosing(WindowEvent we) {
        // "exit" tells a closed window apart from a click, as long as no button carries that
        // label.
        owner.selectedValue = "exit";
        owner.setVisible(false);
      }

    });
    setSize( (size + 4) * 10 + 10, buttons.size() * 40 + 40);
  }

  public final String toString() {
    return selectedValue;
  }

  public final void setVisible(boolean flag) {
    if (flag) {
      // Centres over the parent's bounds, 20 pixels lower; hiding skips this.
      Rectangle r1 = getParent().getBounds();
      Rectangle r2 = getBounds();
      setLocation(r1.x + (r1.width - r2.width) / 2,
                  r1.y + 20 + (r1.height - r2.height) / 2);
    }
    super.setVisible(flag);
  }

  /**
   * Positions are 1-based in the order of the constructor's list; values outside 1 to 9 do
   * nothing.
   */
  public final void setButtonEnabled(int i, boolean flag) {
    switch (i) {
      case 1:
        firstButton.setEnabled(flag);
        return;
      case 2:
        secondButton.setEnabled(flag);
        return;
      case 3:
        thirdButton.setEnabled(flag);
        return;
      case 4:
        fourthButton.setEnabled(flag);
        return;
      case 5:
        fifthButton.setEnabled(flag);
        return;
      case 6:
        sixthButton.setEnabled(flag);
        return;
      case 7:
        seventhButton.setEnabled(flag);
        return;
      case 8:
        eighthButton.setEnabled(flag);
        return;
      case 9:
        ninthButton.setEnabled(flag);
        return;
      default:
        return;
    }
  }

  /**
   * Changes the title label's text; setWindowTitle sets the window's own title.
   */
  public final void setTitle(String s) {
    titleLabel.setText(s);
  }

  public final void setWindowTitle(String s) {
    super.setTitle(s);
  }
}
