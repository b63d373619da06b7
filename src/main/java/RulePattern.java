import java.util.StringTokenizer;
import java.util.Vector;

/**
 * It represents a rule i.e. a conjunction of conditions.
 */

public final class RulePattern
{
	/** 
	 * List of AttributeCondition.
	 */
	Vector items;
 	
	
	/**
	* It creates a rule from it's string representation.
	* @param ruleString String containing the rule.
 	* @param dataset reference to the data objects.
	*/

	public RulePattern(String ruleString, DataTable dataset)
	{
		String token, r1,r2,r3;
		StringTokenizer	subString;		
		StringTokenizer	parts;
		int		cantTokens;
		double d1,d2;
		int    i2;
		AttributeCondition ruleCondition;

		// Conditions are whitespace-separated, so labels and values must contain no spaces;
		// written as label{value} or label[a,b].
		subString  = new StringTokenizer(ruleString);
		cantTokens = subString.countTokens();

		items = new Vector();
	
		// Gets each condition
		for(int i=0; i<cantTokens; i++)
		{
			token = subString.nextToken();

			// Exactly one '[' makes a numeric condition; any other token is read as nominal.
			if (countChar('[',token) != 1){
				// Nominal attribute
				r1 = token.replace('{',' ');
				r2 = r1.replace('}',' ');
				parts = new StringTokenizer(r2);
				r1 = parts.nextToken();
				r2 = parts.nextToken();
				i2 = dataset.indexOfColumn(r1);
				ruleCondition = new AttributeCondition(r2,i2);
			} 
			else { 
				// Numeric attribute
				r1 = token.replace('[',' ');
				r2 = r1.replace(']',' ');
				r3 = r2.replace(',',' ');
				
				parts = new StringTokenizer(r3);
				r1 = parts.nextToken();
				r2 = parts.nextToken();
				r3 = parts.nextToken();
				
				i2 = dataset.indexOfColumn(r1);
				// The first number is the interval's first bound as written, e.g. max in
				// label[max,min].
				d1 = Double.parseDouble(r2);
				d2 = Double.parseDouble(r3);
				ruleCondition = new AttributeCondition(d1,d2,i2);
			}
			
			items.addElement(ruleCondition);
		}	
	}
	
	/* It determines if a pattern matches the rule.
 	 * @param row A pattern.
 	 * @return True if a pattern matches the rule, false otherwise. 
 	 */		
	
	public final boolean matches(ValueList row)
	{
		int cantItems;
		AttributeCondition ruleCondition;
		
		cantItems = items.size();
		
		// Conditions are joined by AND; a rule with no conditions matches every row.
		for(int i=0; i< (cantItems); i++)
		{
			ruleCondition = (AttributeCondition)items.get(i);
			
			if ( !ruleCondition.matches(row) ) 
				return false;
		}
		return true;
	}

	/* It counts the number of characters in a given string.
 	 * @param c Characters.
 	 * @param s String in which the number of characters are counted.
 	 * @return The number of ocurrences of the given character in the given string. 
 	 */
 	 
	private int countChar(char c , String s){

		int   longitud,contador;
		char  car;

		contador = 0;
    	longitud = s.length();

    	for ( int i = 0 ; i < longitud; i++)
    	{
      		car = s.charAt(i);
      
      		if (car == c) contador++; 
    	}
    	return contador;
	}
}
