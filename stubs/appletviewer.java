//stand-in for a browser's applet host, which this machine does not have:
//appletviewer PAGE.html runs the page's first <applet> in a window.
//nothing else of a browser is here.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class appletviewer
implements AppletStub, AppletContext	{

//a tag with its attributes, quoted values may hold '>'
private static final String tagBody	= "((?:[^>\"']|\"[^\"]*\"|'[^']*')*)>";

private Map<String, String>	parameters	= new HashMap<String, String>();
private URL		documentBase;
private URL		codeBase;
private boolean		active;

Applet		applet;
Frame		frame;

public static void main(String args[]) throws Exception
{
	new appletviewer(args[0]);
}


appletviewer(String page) throws Exception
{
	String html	= new String(Files.readAllBytes(new File(page).toPath()));
	Matcher tag	= Pattern.compile("(?is)<applet\\b" + tagBody + "(.*?)</applet>").matcher(html);

	if(!tag.find())
		throw new IllegalArgumentException("no <applet> tag in " + page);

	Map<String, String> attributes	= attributes(tag.group(1));
	Matcher param	= Pattern.compile("(?is)<param\\b" + tagBody).matcher(tag.group(2));

	while(param.find())
	{
		Map<String, String> pair	= attributes(param.group(1));

		if(pair.containsKey("name"))
			parameters.put(pair.get("name").toLowerCase(), pair.get("value"));
	}

	String base	= attributes.getOrDefault("codebase", ".");

	documentBase	= new File(page).getAbsoluteFile().toURI().toURL();
	codeBase	= new URL(documentBase, base.endsWith("/") ? base : base + "/");

	Dimension size	= new Dimension(Integer.parseInt(attributes.get("width")),
		Integer.parseInt(attributes.get("height")));

	applet	= (Applet)Class.forName(attributes.get("code").replaceFirst("\\.class$", ""))
		.getDeclaredConstructor().newInstance();
	applet.setStub(this);

	//the applet is the frame's own child, sized before init reads it

	frame	= new Frame(page);
	frame.add(applet);
	applet.setPreferredSize(size);
	applet.setSize(size);
	applet.init();

	frame.addWindowListener(new WindowAdapter()
	{
		public void windowClosing(WindowEvent e)
		{
			applet.stop();
			applet.destroy();
			System.exit(0);
		}
	});
	frame.pack();
	frame.setVisible(true);

	active	= true;
	applet.start();
}


private static Map<String, String> attributes(String tag)
{
	//name=value pairs, names in lower case

	Map<String, String> found	= new HashMap<String, String>();
	Matcher m	= Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))").matcher(tag);

	while(m.find())
	{
		found.put(m.group(1).toLowerCase(),
			m.group(2)!= null ? m.group(2) : m.group(3)!= null ? m.group(3) : m.group(4));
	}
	return found;
}


/*--- AppletStub --- */

public boolean isActive()
{
	return active;
}

public URL getDocumentBase()
{
	return documentBase;
}

public URL getCodeBase()
{
	return codeBase;
}

public String getParameter(String name)
{
	return parameters.get(name.toLowerCase());
}

public AppletContext getAppletContext()
{
	return this;
}

public void appletResize(int width, int height) {}


/*--- AppletContext --- */

public Image getImage(URL url)
{
	return Toolkit.getDefaultToolkit().createImage(url);
}

/**
 * Prints the status with a "status: " prefix, where a browser shows it in its status line.
 */
public void showStatus(String status)
{
	System.out.println("status: " + status);
}

public void showDocument(URL url)
{
	showDocument(url, "_self");
}

/**
 * Prints the URL and target, where a browser opens the document in that target.
 */
public void showDocument(URL url, String target)
{
	System.out.println("showDocument: " + url + " " + target);
}

public AudioClip getAudioClip(URL url) { return null; }

public Applet getApplet(String name) { return null; }

/**
 * Gives null, where a browser enumerates the page's applets, including this one.
 */
public Enumeration<Applet> getApplets() { return null; }

public void setStream(String key, InputStream stream) {}

public InputStream getStream(String key) { return null; }

public Iterator<String> getStreamKeys() { return null; }

}
