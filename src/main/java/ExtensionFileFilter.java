/*
 * Filters a Swing file chooser list: it accepts all directories and files whose lowercased
 * extension is a key in the table. addExtension and setDescription each clear the cached
 * description. getDescription then rebuilds the text only when it is next asked for. Extension
 * checks are case-insensitive because both sides are lowercased, so "txt" and "TXT" register as
 * one extension.
 */
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter
{
	
	/**
	 * Keys are lowercased extensions without the dot; the stored value is the filter itself, and
	 * only the key's presence is used.
	 */
	private Hashtable extensions = null;
	private String description = null;
	private String cachedDescription = null;
	private boolean extensionListInDescription = true;

	public ExtensionFileFilter()
	{
		extensions = new Hashtable();
	}
	
	public ExtensionFileFilter(String extension, String description)
	{
		this();
		if (extension != null) addExtension(extension);
		if (description != null) setDescription(description);
	}

	public ExtensionFileFilter(String extensions[], String description)
	{
		this();
		for (int i = 0; i < extensions.length; i++) addExtension (extensions[i]);
		if (description != null) setDescription(description);
	}

	
	public final boolean accept(File f)
	{
		if (f != null)
		{
			if (f.isDirectory()) return true;
			String extension = getExtension(f);
			// For "Data.TXT" getExtension gives "txt", which matches an extension added as "Txt".
			if (extension != null && extensions.get(getExtension(f)) != null) return true;
		}
		return false;
	}

	public final String getExtension(File f)
	{
		if (f != null)
		{
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// The dot must not be the first or last character, so ".profile" and "notes." both
			// yield null and are rejected.
			if (i > 0 && i < filename.length() - 1) return filename.substring(i + 1).toLowerCase();
		}
		return null;
	}

	public final void addExtension(String extension)
	{
		if (extensions == null) extensions = new Hashtable(5);
		extensions.put(extension.toLowerCase(), this);
		cachedDescription = null;
	}

	public final String getDescription()
	{
		if (cachedDescription == null)
		{
			if (description == null || isExtensionListInDescription())
			{
				// With description "Text" and extensions txt and csv this yields "Text (.txt,
				// .csv)", though the order follows Hashtable enumeration, not the order the
				// extensions were added; with no description it yields "(.txt, .csv)".
				cachedDescription = (description == null ? "(" : description + " (");
				// uzivatel neurcil popis nebo chce pripoji k popisu zadane pripony
				Enumeration e = extensions.keys();
				if (e.hasMoreElements())
				{
					cachedDescription += "." + (String) e.nextElement();
					while (e.hasMoreElements())
					{
						cachedDescription += ", " + "." + (String) e.nextElement();
					}
				}
				cachedDescription += ")";
			}
			else
			{
				// uzivatel urcil popis a nechce k nemu pripojit zadane pripony
				cachedDescription = description;
			}
		}
		return cachedDescription;
	}

	public final void setDescription(String description)
	{
		this.description = description;
		cachedDescription = null;
	}

	public final boolean isExtensionListInDescription()
	{
		return extensionListInDescription;
	}

}
