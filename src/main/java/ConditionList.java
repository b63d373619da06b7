/*
 * Keeps an ordered list of SearchCondition entries, each pairing a class name with an expression
 * written over the columns of one DataTable. The table given at construction is passed to every
 * entry created and is also used by checkSyntax to look up attributes. addCondition merges a new
 * expression into an existing entry for the same class. firstError validates the stored text, and
 * resetAll re-parses every entry. findMatchingClass classifies a ValueList, and write saves each
 * entry as two lines, the name and then the expression.
 */
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ConditionList {

	/**
	 * Raw Vector that holds only SearchCondition objects and is cast on each read; a position in
	 * it is the index every accessor takes.
	 */
	Vector items = new Vector();
	DataTable data;

	public ConditionList(DataTable tableData) {
		data = tableData;
	}

	public final int size() {
		return items.size();
	}

	/**
	 * get, getClassName and getCondition all read from Vector.get, so an index outside the list
	 * throws ArrayIndexOutOfBoundsException instead of returning null.
	 */
	public final SearchCondition get(int index) {
		return (SearchCondition) items.get(index);
	}

	public final String getClassName(int index) {
		return ((SearchCondition) items.get(index)).getName();
	}

	public final String getCondition(int index) {
		return ((SearchCondition) items.get(index)).getExpression();
	}

	public final void add(String className, String expression) {
		items.addElement(new SearchCondition(className, expression, data));
	}

	/**
	 * Replaces the entry at index with a new SearchCondition, or appends when the index is at or
	 * past the end; set on a two-entry list with index 5 adds at position 2, not 5.
	 */
	public final void set(String className, String expression, int index) {
		if(index < items.size()) {
			items.set(index, new SearchCondition(className, expression, data));
		} else
			items.addElement(new SearchCondition(className, expression, data));
	}

	/**
	 * An index at or past the end is ignored here, and removeItemAt behaves identically.
	 */
	public final void removeAt(int index) {
		if(items.size() > index)
			items.remove(index);
	}

	public final void removeItemAt(int index) {
		if(items.size() > index)
			items.remove(index);
	}

	public final void write(TextFileWriter writer)
			throws IOException {
		// Entries are written in list order, each as a name line followed by its expression line,
		// so a reader must consume them in pairs.
		int size = items.size();
		for(int i = 0; i < size; i++) {
			SearchCondition condition = (SearchCondition) items.get(i);
			writer.writeLine(condition.getName());
			writer.writeLine(condition.getExpression());
		}

	}

	public final void setItemFlag(int index, boolean enabled) {
		((SearchCondition) items.get(index)).setEnabled(enabled);
	}

	/**
	 * Linear scan that returns the first enabled entry's position, or -1 when none is enabled or
	 * the list is empty.
	 */
	public final int indexOfFlagged() {
		int size = items.size();
		for(int i = 0; i < size; i++)
			if(((SearchCondition) items.get(i)).isEnabled())
				return i;

		return -1;
	}

	public final void addCondition(String expression, String className) {
		// Merging example: with an entry for class A holding "x{a}", calling
		// addCondition("y[1,2]", "A") stores "x{a} OR y[1,2]" at the same position. The uppercase
		// OR is one of the four operator spellings that checkOperators accepts.
		int itemIndex = indexOfClass(className);
		if(itemIndex == -1)
			add(className, expression);
		else {
			String regla = this.getCondition(itemIndex);
			regla += " OR " + expression;
			this.set(className, regla, itemIndex);
		}
	}

	/**
	 * Returns "" for an empty list or when every entry passes; otherwise it returns the message
	 * for the first failing entry.
	 */
	public final String firstError() {
		String error = "";
		int size = items.size();
		for(int i = 0; i < size; i++) {
			error = validateEntry(getClassName(i), getCondition(i));
			// Setting i to size ends the loop, so a later valid entry cannot overwrite the error
			// with "".
			if(error.length() != 0)
				i = size;
		}

		return error;
	}

	public final void resetAll() {
		int size = items.size();
		for(int i = 0; i < size; i++) {
			SearchCondition item = (SearchCondition) items.get(i);
			item.parseExpression();
		}

	}

	// Returns the class of the single matching condition, or "" if none or several match.
	public final String findMatchingClass(ValueList values) {
		int size = items.size();
		String result = "";
		for(int i = 0; i < size; i++) {
			SearchCondition condition = (SearchCondition) items.get(i);
			if(condition.matches(values)) {
				// On a second match, result is cleared and i is set to size, so no further entry
				// is tested.
				if(result.length() != 0) {
					i = size;
					result = "";
				}
				else
					result = condition.getName();
			}
		}

		return result;
	}

	/**
	 * Exact, case-sensitive name comparison; the first equal entry wins, and -1 means none.
	 */
	private int indexOfClass(String className) {
		int size = items.size();
		int result = -1;
		for(int i = 0; i < size; i++)
			if(getClassName(i).equals(className)) {
				result = i;
				i = size;
			}

		return result;
	}

	/**
	 * Each simple check overwrites the one before it, so when several fail the last one applies.
	 * For example, an empty class name together with the condition "a{x} OR" reports the ending
	 * message. checkOperators and then checkSyntax run only while no message has been set.
	 */
	private String validateEntry(String className, String condition) {
		String description = "";
		if(className.length() == 0)
			description = "   You must set some class ";
		if(condition.length() == 0)
			description = "   You must set some condition ";
		if(condition.endsWith("OR") || condition.endsWith("AND"))
			description = " Condition must end with an attribute condition";
		if(condition.endsWith("or") || condition.endsWith("and"))
			description = " Condition must end with an attribute condition";
		// Appending a space lets a condition that is exactly "or" or "and" be caught, while
		// "orange{x}" passes because no space follows "or".
		if((condition + " ").startsWith("or ") || (condition + " ").startsWith("and "))
			description = " Condition must start with an attribute condition";
		if((condition + " ").startsWith("OR ") || (condition + " ").startsWith("AND "))
			description = " Condition must start with an attribute condition";
		if(description.length() == 0)
			description = checkOperators(condition);
		if(description.length() == 0)
			description = checkSyntax(condition);
		return description;
	}

	private int countChar(char ch, String myString) {
		int quantity = 0;
		for(int i = 0; i < myString.length(); i++) {
			char ch2 = myString.charAt(i);
			if(ch2 == ch)
				quantity++;
		}

		return quantity;
	}

	/**
	 * Splits on whitespace and requires every even-position token (second, fourth and so on) to be
	 * exactly and, AND, or or OR. "a{x} OR b{y}" passes, "a{x} b{y}" fails at the second token,
	 * and a mixed-case "Or" is rejected.
	 */
	private String checkOperators(String expression) {
		int index = 0;
		String error = "";
		StringTokenizer tokenizer = new StringTokenizer(expression);
		int count = tokenizer.countTokens();
		for(int i = 0; i < count; i++) {
			String token = tokenizer.nextToken();
			index++;
			if(index % 2 == 0 && !token.equals("and") && !token.equals("AND") && !token.equals("OR") && !token.equals("or")) {
				error = " \"OR\" or \"AND\" expected";
				return error;
			}
		}

		return error;
	}

	/**
	 * Checks every odd-position token as an attribute condition. A token is either name[low,high]
	 * for a non-categorical column or name{value} for a categorical one. Whitespace splits tokens,
	 * so a condition must contain no spaces. Only the attribute name is checked against the data;
	 * a braced value is not.
	 */
	private String checkSyntax(String expression) {
		String error = "";
		String previous = "";
		int index = 0;
        StringTokenizer tokenizer = new StringTokenizer(expression);
        int count = tokenizer.countTokens();
        for(int i = 0; i < count; i++)
        {
            String token = tokenizer.nextToken();
            index++;
            if(index % 2 == 1)
            {
                // Catches an operator sitting where a condition belongs. For "a{x} OR AND OR b{y}"
                // the third token fails, and the message quotes "OR AND".
                if(token.equals("and") || token.equals("AND") || token.equals("OR") || token.equals("or"))
                {
                    error = " Attribute condition expected: \"" + previous + " "+ token + "\"";
                    return error;
                }
                int leftBracketCount = countChar('[', token);
                int rightBracketCount = countChar(']', token);
                int leftBraceCount = countChar('{', token);
                int rightBraceCount = countChar('}', token);
                int commaCount = countChar(',', token);
                // Any bracket requires exactly one comma. A comma with no bracket still enters the
                // interval branch and fails on the missing '['.
                if((leftBracketCount != 0 || rightBracketCount != 0) && commaCount != 1)
                {
                	error = "  ',' expected: \"" + previous + " "+ token + "\"";
                	return error;
                }
                // More than two bracket or brace characters in total is rejected; for example
                // "a[[1,2]" has three.
                if(leftBracketCount + rightBracketCount + leftBraceCount + rightBraceCount > 2)
                {
                	error = "  Syntax error: \"" + previous + " "+ token + "\"";
                	return error;
                }
                if(commaCount == 1)
                {
                    if(leftBracketCount == 0)
                    {
                    	error = "  '[' expected: \"" + previous + " "+ token + "\"";
                        return error;
                    }
                    if(rightBracketCount == 0)
                    {
                        error = "  ']' expected: \"" + previous + " "+ token + "\"";
                        return error;
                    }
                    String original = token;
                    // Turning brackets and the comma into spaces must leave exactly three parts:
                    // "age[10,20]" becomes " age 10 20 ", which gives age, 10 and 20.
                    String stripped = token.replace('[', ' ').replace(']',' ').replace(',',' ');
                    StringTokenizer tokenizer2 = new StringTokenizer(stripped);
                    if(tokenizer2.countTokens() != 3)
                    {
                        error = "  Syntax error: \"" + original + "\"";
                        return error;
                    }
                    tokenizer2 = new StringTokenizer(stripped);
                    String attributeName = tokenizer2.nextToken();
                    if(!data.hasColumnNamed(attributeName))
                    {
                        error = "  Cannot find attribute "+ attributeName + " in actual data.";
                        return error;
                    }
                    Attribute attribute = data.findColumn(attributeName);
                    if(attribute.isCategorical())
                    {
                        error = "  Attribute \"" + attributeName + "\" is categorical.";
                        return error;
                    }
                    token = tokenizer2.nextToken();
                    String upperToken = tokenizer2.nextToken();
                    double low;
                    double high;
                    try
                    {
                        low = Double.parseDouble(token);
                        high = Double.parseDouble(upperToken);
                    }
                    catch(NumberFormatException e)
                    {
                    	error = " Interval must has numerical values: " + original;
                        return error;
                    }
                    // Equal bounds such as [5,5] are allowed; only a lower bound above the upper
                    // bound fails.
                    if(low > high)
                    {
                    	error = "The first value must be smaller than the second value: " + original;
                    	return error;
                    }
                    
                } else
                {
                    if(leftBraceCount == 0)
                    {
                    	error = "  '{' expected: \"" + previous + " "+ token + "\"";
                        return error;
                    }
                    if(rightBraceCount == 0)
                    {
                    	error = "  '}' expected: \"" + previous + " "+ token + "\"";
                        return error;
                    }
                    String original2 = token;
                    // "color{red}" becomes " color red ", which must split into exactly the
                    // attribute name and one value.
                    token = token.replace('{', ' ').replace('}', ' ');
                    StringTokenizer tokenizer2 = new StringTokenizer(token);
                    if(tokenizer2.countTokens() != 2)
                    {
                    	error = "  Syntax error: \"" + original2 + "\"";
                        return error;
                    }
                    tokenizer2 = new StringTokenizer(token);
                    String attributeName2 = tokenizer2.nextToken();
                    if(!data.hasColumnNamed(attributeName2))
                    {
                        error = "  Cannot find attribute: "+ attributeName2 + " in actual data.";
                        return error;
                    }
                    Attribute attributeTwo = data.findColumn(attributeName2);
                    if(!attributeTwo.isCategorical())
                    {
                        error = "  Attribute \"" + attributeName2 + "\" is numerical.";
                        return error;
                    }
                }
            }
            // previous holds token as last assigned, and it only feeds later error messages. After
            // an interval check it holds the lower bound, and after a value check it holds the
            // text with its braces replaced.
            previous = token;
        }

        return error;
    }

}
