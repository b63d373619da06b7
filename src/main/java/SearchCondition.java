/*
 * Holds a named search expression, split on OR into RulePattern groups; a record matches when any
 * group matches. parseExpression must run before matches, which reads the groups it builds.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public final class SearchCondition
{
    String name, expression;
    /**
     * Only stored and returned here.
     */
    boolean enabled = false;
    Vector orGroups;
    DataTable model;
    
    public SearchCondition(String name, String expression, DataTable model)
    {
        this.name = name;
        this.expression = expression;
        this.model = model;
    }
    public String getName()
    {
        return this.name;
    }
    
    public void setName(String s)
    {
        this.name = s;
    }
    
    public String getExpression()
    {
        return this.expression;
    }
    
    public void setExpression(String s)
    {
        this.expression = s;
    }
    
    public boolean isEnabled()
    {
        return this.enabled;
    }
    
    public void setEnabled(boolean flag)
    {
        this.enabled = flag;
    }
    
    public void parseExpression()
    {
        orGroups = new Vector();
        String s = "";
        StringTokenizer token = new StringTokenizer(expression);
        int position = 0;
        // odd tokens are terms, even tokens are operators; an OR closes the current group
        for (int i = token.countTokens(), j = 0; j < i; j++)
        {
            String s1 = token.nextToken();
            if (++position % 2 == 1)
            {
                // Terms keep a leading space. The expression a AND b OR c gives the groups " a b"
                // and " c", because operators other than OR are dropped.
                s = s + " " + s1;
            }
            else
            {
                // Only OR and or split groups; any other word in an operator position, such as AND
                // or Or, is ignored.
                if (s1.equals("OR") || s1.equals("or"))
                {
                    orGroups.addElement(new RulePattern(s, model));
                    s = "";
                }
            }
        }
        
        // The last group is always added, so the list is never empty after parsing.
        orGroups.addElement(new RulePattern(s, model));
    }
    
    public boolean matches(ValueList record)
    {
        for (int i = 0, j = orGroups.size(); i < j; i++)
        {
            // Stops at the first group that matches.
            RulePattern pattern = (RulePattern)orGroups.get(i);
            if (pattern.matches(record))
                return true;
        }
        
        return false;
    }
}
