/*
 * Modal dialog that edits one SearchCondition of a ConditionList: its expression text and its
 * class name. The expression is a whitespace-separated sequence that alternates attribute
 * conditions with AND/OR operators. The AND and OR buttons append operators, and the Attribute
 * Condition button builds a condition through further dialogs. Accept runs validateCondition,
 * which checks the edges, then operators via checkOperators, then each condition via checkSyntax
 * against the DataTable, and only then writes both fields into the condition. Cancel and window
 * closing discard edits and remove the list entry if it was blank when opened and is still blank.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public final class ConditionDialog extends JDialog {

	private SearchCondition condition;
	private ConditionList conditionSet;
	private int attributeIndex;
	private DataTable dataset;
	/**
	 * True when the condition had neither expression nor class at construction. Only such an entry
	 * is removed from the list on cancel or close, and only while both fields are still empty.
	 */
	private boolean empty = false;
	private String dialogTitle;

	/**
	 * Guards addNotify so the inset shift is applied once.
	 */
	boolean laidOut = false;

	JLabel conditionLabel = new JLabel();
	Button acceptButton = new Button();
	Button cancelButton = new Button();
	TextField conditionField = new TextField();
	TextField classField = new TextField();
	JLabel classLabel = new JLabel();
	/**
	 * These progress bars serve only as framed containers and background panels for the buttons;
	 * nothing here sets a progress value.
	 */
	JProgressBar attributePanel = new JProgressBar();
	JProgressBar andPanel = new JProgressBar();
	JProgressBar orPanel = new JProgressBar();
	JProgressBar listPanel = new JProgressBar();
	Button attributeButton = new Button();
	Button andButton = new Button();
	Button orButton = new Button();
	Label addLabel = new Label();
	JProgressBar conditionPanel = new JProgressBar();
	JProgressBar topPanel = new JProgressBar();


	public ConditionDialog(JDialog parent,String dialogTitle,ConditionList conditions,int index,DataTable t) {
		super(parent,false);
		setVisible(false);
		// The condition object is edited in place, so its text changes only when Accept passes
		// validation.
		condition = conditions.get(index);
		conditionSet = conditions;
		attributeIndex = index;
		dataset = t;
		this.dialogTitle = dialogTitle;
		if(condition.getExpression().length()==0 && condition.getName().length()==0) {
			empty = true;
		}
		setTitle(dialogTitle);
		setModal(true);

		// Null layout: every component below is placed by absolute bounds, which addNotify later
		// shifts by the window insets.
		getContentPane().setLayout(null);
		setSize(552,381);

		conditionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		conditionLabel.setText("Condition: ");
		conditionLabel.setFont(new Font("Dialog",Font.BOLD,12));

		getContentPane().add(conditionLabel);
		conditionLabel.setBounds(-55,7,248,41);
		acceptButton.setLabel("Accept");

		getContentPane().add(acceptButton);
		acceptButton.setFont(new Font("Dialog",Font.BOLD,12));
		acceptButton.setBounds(132,300,119,30);
		cancelButton.setLabel("Cancel");

		getContentPane().add(cancelButton);
		cancelButton.setFont(new Font("Dialog",Font.BOLD,12));
		cancelButton.setBounds(312,300,119,30);

		getContentPane().add(conditionField);
		conditionField.setFont(new Font("Dialog",Font.PLAIN,13));
		conditionField.setBounds(36,48,345,25);
		getContentPane().add(classField);
		classField.setFont(new Font("Dialog",Font.PLAIN,13));
		classField.setBounds(392,48,127,26);
		classLabel.setHorizontalAlignment(SwingConstants.CENTER);
		classLabel.setText("Class:");
		classLabel.setFont(new Font("Dialog",Font.BOLD,12));

		getContentPane().add(classLabel);
		classLabel.setBounds(289,7,248,41);

		attributePanel.setAlignmentY((float)0.5);

		getContentPane().add(attributePanel);
		attributePanel.setBounds(96,168,120,36);
		attributeButton.setLabel("Attribute Condition");
		attributeButton.setFont(new Font("Dialog",Font.BOLD,12));

		attributePanel.add(attributeButton);
		attributeButton.setBounds(2,2,119,32);

		getContentPane().add(andPanel);
		andPanel.setBounds(96,216,60,36);
		andButton.setLabel("AND");

		andPanel.add(andButton);
		andButton.setFont(new Font("Dialog",Font.BOLD,12));
		andButton.setBounds(2,2,56,32);
		orPanel.setAlignmentY((float)0.5);

		getContentPane().add(orPanel);
		orPanel.setBounds(156,216,60,36);
		orButton.setLabel("OR");

		orPanel.add(orButton);
		orButton.setFont(new Font("Dialog",Font.BOLD,12));
		orButton.setBounds(2,2,56,32);

		getContentPane().add(listPanel);
		listPanel.setBounds(72,156,168,108);
		addLabel.setText("Add into condition:");
		addLabel.setBackground(conditionPanel.getBackground());

		getContentPane().add(addLabel);
		addLabel.setFont(new Font("Dialog",Font.BOLD,12));
		addLabel.setBounds(36,127,120,29);

		getContentPane().add(conditionPanel);
		conditionPanel.setBounds(24,120,252,164);

		getContentPane().add(topPanel);
		topPanel.setBounds(24,24,509,60);
		// Fields are seeded from the condition, so an existing entry opens with its current text.
		conditionField.setText(condition.getExpression());
		classField.setText(condition.getName());
		addWindowListener(new WindowAdapter() {
													public void windowClosing(WindowEvent e) {
														Object object = e.getSource();
														if (object == ConditionDialog.this) onWindowClosing(e);
													}
												});

		ActionListener lsnr = new ActionListener() {
													public void actionPerformed(ActionEvent e) {
														Object object = e.getSource();
														// All five buttons share this listener and branch on
														// the event source. Both texts are trimmed first.
														String cond = conditionField.getText().trim();
														String cls = classField.getText().trim();

														// cancel pressed
														if (object == cancelButton) {
															// Cancel removes the entry only when it was blank at
															// open and both fields are still blank after
															// trimming, so cancelling a new, untouched entry
															// leaves no blank condition behind. Any other cancel
															// keeps the entry unchanged.
															if (cond.length()==0 && cls.length()==0 && empty) {
																 conditionSet.removeAt(attributeIndex);
															}
															closeDialog(e);
															return;
														}
														// Trimmed text is written back so the operators
														// appended below start from a clean end.
														conditionField.setText(cond);
														classField.setText(cls);

														// accept pressed
														if (object == acceptButton) {
															// A failed check has already shown its warning; the
															// dialog stays open with the text intact.
															if (!validateCondition(cls,cond)) {
																return;
															}
															condition.setExpression(cond);
															condition.setName(cls);
															closeDialog(e);
															return;
														}
														if (object == orButton) {
															// Operators are appended with a leading space, so
															// "a{x}" becomes "a{x} OR". On an empty field the
															// result is " OR", which the next trim reduces to
															// "OR" and validation rejects as a leading operator.
															conditionField.setText(cond+" OR");
														}
														if (object == andButton) {
															conditionField.setText(cond+" AND");
														}
														if (object == attributeButton) {
															chooseAttribute(cond);
														}
													}
												};
	cancelButton.addActionListener(lsnr);
	acceptButton.addActionListener(lsnr);
	orButton.addActionListener(lsnr);
	andButton.addActionListener(lsnr);
	attributeButton.addActionListener(lsnr);

	}

	/**
	 * Runs the selection chain: pick one column, then get an interval for a numerical column or a
	 * value for a categorical one, and append the returned text directly after cond with no
	 * separator added. The chosen column is read from the DataTable right after setVisible
	 * returns, so this relies on that dialog blocking until the user is done.
	 */
	private void chooseAttribute(String cond) {
													AttributeSelectDialog dlg;

													dlg = new AttributeSelectDialog(dataset,this,true,true,false,false,false,
													dialogTitle,"Select one attribute.","");
													dlg.setVisible(true);
													// -1 means no column was selected, so the field is
													// left unchanged.
													int n = dataset.indexOfSelectedColumn();
													if (n==-1) return;
													// The column is deselected at once so the selection
													// does not carry into later picks.
													dataset.deselectColumn(n);
													if (!dataset.isColumnCategorical(n)) {
														IntervalDialog dlgInterval = new IntervalDialog(this,dataset,n,dialogTitle);
														dlgInterval.setVisible(true);
														// An empty result means the sub-dialog produced
														// nothing; the field keeps its old text.
														if (dlgInterval.getResult().length()==0) {
															return;
														}
														conditionField.setText(cond+dlgInterval.getResult());
													}
													else {
														AttributeValueDialog dlgAttributeValue = new AttributeValueDialog(this,dataset,n,dialogTitle);
														dlgAttributeValue.setVisible(true);
														if (dlgAttributeValue.getValue().length()==0) {
															return;
														}
														conditionField.setText(cond+dlgAttributeValue.getValue());
													}

												}
	/**
	 * Runs once the native peer exists and the insets are known. The window grows by the insets,
	 * and each content-pane child moves by the left and top inset. For example, insets of 4 left
	 * and right, 23 top and 4 bottom turn 552x381 into 560x408. The size is read before
	 * super.addNotify, and laidOut stops a second peer creation from shifting again.
	 */
	public final void addNotify() {
													Dimension d = getSize();
														super.addNotify();
														if (laidOut) return;
														Insets insets = getInsets();
														setSize(insets.left+insets.right+d.width,insets.top+insets.bottom+d.height);
														Component[] components = this.getContentPane().getComponents();
														for (int i=0;i<components.length;i++) {
														Point p = components[i].getLocation();
														p.translate(insets.left,insets.top);
														components[i].setLocation(p);
														}
														laidOut = true;
												}
	/**
	 * Counts occurrences of ch in s; checkSyntax uses it to count brackets, braces and commas in a
	 * single token.
	 */
	private int countChar(char ch,String s) {
														int res = 0;
														for  (int i=0;i<s.length();i++) {
														char ch1 = s.charAt(i);
														if (ch1 == ch) res++;
														}
														return res;
												}
	/**
	 * Title-bar close applies the same blank-entry removal as Cancel, but on untrimmed text, so a
	 * field holding only spaces keeps the entry. It then hides the dialog without disposing it.
	 */
	final void onWindowClosing(WindowEvent e) {
													String cond = conditionField.getText();
													String cls = classField.getText();
													if (cond.length()==0 && cls.length()==0 && empty) {
														 conditionSet.removeAt(attributeIndex);
													}
														hideDialog(e);
												}
	final void hideDialog(WindowEvent e) {
													try {
														setVisible(false);
													}
													catch (Exception ign) {}
												}
	final void closeDialog(ActionEvent e) {
														try {
														setVisible(false);
														dispose();
														}
														catch (Exception ign) {}
												}
	public final void setVisible(boolean show) {
									if (show) {

										// Centers over the parent from the parent's bounds each
										// time the dialog is shown.
										Rectangle bounds = getParent().getBounds();
										Dimension size = getSize();
										setLocation(bounds.x+(bounds.width-size.width)/2,bounds.y+(bounds.height-size.height)/2);
									}
									super.setVisible(show);
								}
	/**
	 * Checks every odd-position token (1st, 3rd, ...) as an attribute condition and returns the
	 * first error message, or "" when all pass. Even-position tokens are skipped because
	 * checkOperators covers them. Two forms pass: name[v1,v2] for a numerical column and
	 * name{value} for a categorical one. Error text quotes the preceding token together with the
	 * current one.
	 */
	private String checkSyntax(String conditionStr) {
												int attributes = 0;
												int start;
												int end;
												String val1;
												String val2;
												String lastStr = "";
												StringTokenizer tokenizer = new StringTokenizer(conditionStr);
												int count = tokenizer.countTokens();
												for (int i=0;i<count;i++) {
												String str = tokenizer.nextToken();
												attributes++;
												// attributes counts tokens from 1, so odd values
												// mark condition positions.
												if (attributes%2 != 1) {
													lastStr = str;
													continue;
												}
												// An operator in a condition position means two
												// operators in a row.
												if (str.equals("and") || str.equals("AND") || str.equals("OR") || str.equals("or") ) {
													return " Attribute condition expected: \""+lastStr+" "+str+"\"";
													}
												start = countChar('[',str);
												end   = countChar(']',str);
												int start2nd = countChar('{',str);
												int end2nd   = countChar('}',str);
												int comma = countChar(',',str);
												// Any bracket demands exactly one comma, so
												// "age[10,20,30]", which has two, is rejected here.
												if ((start!=0 || end!=0) && comma!= 1) {
													return "  ',' expected: \""+lastStr+" "+str+"\"";
												}
												// More than two bracket and brace characters in
												// total cannot form one condition; "age[[10,20]" has
												// three.
												if ((start+end+start2nd+end2nd)>2) {
													return "  Syntax error: \""+lastStr+" "+str+"\"";
												}

												// One comma selects the interval form even without
												// brackets, which then fails on the missing '['.
												if (comma == 1) {   //interval
													if (start == 0) {
														return "  '[' expected: \""+lastStr+" "+str+"\"";
													}
													if (end == 0) {
														return "  ']' expected: \""+lastStr+" "+str+"\"";
													}
													String val = str;
													// Replacing brackets and the comma with spaces
													// splits "age[10,20]" into exactly three tokens:
													// age, 10 and 20.
													str = str.replace('[',' ');
													str = str.replace(']',' ');
													str = str.replace(',',' ');
													StringTokenizer tokenizer2 = new StringTokenizer(str);
													if (tokenizer2.countTokens()!=3) {
														return "  Syntax error: \""+val+"\"";
													}
													tokenizer2 = new StringTokenizer(str);
													str = tokenizer2.nextToken();
													if (!dataset.hasColumnNamed(str)) {
														return "  Cannot find attribute \""+str+"\" in actual data.";
													}
													// Intervals are allowed only on numerical columns.
													if(dataset.findColumn(str).isCategorical()) {
														return "  Attribute \""+str+"\" is categorical.";
													}
													str = tokenizer2.nextToken();
													val1 = str;
													val2 = tokenizer2.nextToken();
													try {
														double v1 = Double.parseDouble(val1);
														double v2 = Double.parseDouble(val2);
														// Equal bounds pass. "age[30,20]" fails because 30 >
														// 20, and a non-numeric bound fails in the catch.
														if (v1>v2) {
															return "The first value must be smaller than the second value: "+val;
														}
													}
													catch(NumberFormatException e) {
														return " Interval must has numerical values: "+val;
													}
												}   // end - interval
												else {  // category
													// Without a comma the token must use the categorical
													// form, so "colour{red}" splits into colour and red.
													// Only the attribute is checked against the data,
													// not the value.
													if (start2nd == 0) {
														return "  '{' expected: \""+lastStr+" "+str+"\"";
													}
													if (end2nd == 0) {
														return "  '}' expected: \""+lastStr+" "+str+"\"";
													}
													String val = str;
													str = str.replace('{',' ');
													str = str.replace('}',' ');
													StringTokenizer tokenizer2 = new StringTokenizer(str);
													if (tokenizer2.countTokens()!=2) {
														return "  Syntax error: \""+val+"\"";
													}
													tokenizer2 = new StringTokenizer(str);
													String attrName = tokenizer2.nextToken();
													if (!dataset.hasColumnNamed(attrName)) {
														return "  Cannot find attribute: "+attrName+" in actual data.";
													}
													if(!dataset.findColumn(attrName).isCategorical()) {
														return "  Attribute \""+attrName+"\" is numerical.";
													}
												}   // end - category

												lastStr = str;
												}
												return "";
												}
	  /**
	   * Returns an error unless every even-position token is exactly and, AND, or or OR; mixed
	   * case such as "And" is rejected. Odd positions are left to checkSyntax.
	   */
	  private String checkOperators(
										  String conditionStr) {
										  int count;
										  int i;
										  String str;
										  int attributes = 0;
										  StringTokenizer tokenizer = new StringTokenizer(conditionStr);
										  count = tokenizer.countTokens();
										  for  (i=0;i<count;i++) {
										  str = tokenizer.nextToken();
										  attributes++;
										  if (attributes%2 == 1) {
										  continue;
										  }
										  if (str.equals("and") || str.equals("AND") || str.equals("OR") || str.equals("or")) {
										  continue;
										  }
										  return " \"OR\" or \"AND\" expected";
										  }
										  return "";
										  }
	  /**
	   * Builds one error message from simple checks, where a later failing check overwrites an
	   * earlier one. With both fields empty, the message therefore names the missing condition
	   * rather than the missing class. checkOperators and then checkSyntax run only when those
	   * checks pass. A non-empty message is shown as a warning and the method returns false.
	   */
	  private boolean validateCondition(String cls,String cond) {

													  String error_msg="";


													  if (cls.length()==0) {
														error_msg = "      You must set a class ";
													  }
													  if (cond.length()==0) {
														error_msg = "   You must set some condition ";
														}
													  if (cond.endsWith("OR") ||cond.endsWith("AND")) {
														error_msg = " Condition must end with an attribute condition";
													  }
													  if (cond.endsWith("or") ||cond.endsWith("and")) {
														error_msg = " Condition must end with an attribute condition";
													  }

													  // Appending a space lets a lone "OR" or "and" match
													  // the prefix test, while a condition such as
													  // "orbit{x}" does not.
													  if ((cond+" ").startsWith("or ")||(cond+" ").startsWith("and ")){
														error_msg =" Condition must start with an attribute condition";
													  }
													  if ((cond+" ").startsWith("OR ")||(cond+" ").startsWith("AND ")){
														error_msg =" Condition must start with an attribute condition";
													  }

														if (error_msg.length()==0) {
														error_msg = checkOperators(cond);
														}

														if (error_msg.length()==0) {
														error_msg = checkSyntax(cond);
														}
													 if (error_msg.length()!=0) {
														JOptionPane.showMessageDialog(this, error_msg,dialogTitle,JOptionPane.WARNING_MESSAGE);
													}
													if (error_msg.length()==0) {
														return true;
														}
													return false;
												}

}
