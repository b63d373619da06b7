/**
 * Tests one column of a ValueList against a single condition. Type 1 needs the column's string to
 * equal value exactly. Any other type needs the column's number to lie within the inclusive range
 * lower to upper, so the range 1.0 to 3.0 matches 3.0 but not 3.5.
 */
public final class AttributeCondition {

	int type;
	double lower;
	double upper;
	String value;
	int attributeIndex;

	public AttributeCondition(double minValue, double maxValue, int column) {
		value = "";
		lower = minValue;
		upper = maxValue;
		attributeIndex = column;
		type = 2;
	}

	public AttributeCondition(String constantValue, int column) {
		value = "";
		value = constantValue;
		type = 1;
		attributeIndex = column;
	}

	public final boolean matches(ValueList values) {
		boolean result = false;
		if(type == 1) {
			String v = values.getString(attributeIndex);
			if(value.equals(v))
				result = true;
		} else {
			double v = values.getNumber(attributeIndex);
			if(v <= upper && v >= lower)
				result = true;
		}
		return result;
	}

}
