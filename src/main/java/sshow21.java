import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class sshow21
extends Applet	implements Runnable 	{

private Dimension	appletSize;
private Thread		thread			= null;
private boolean		paramError		= false;

private boolean		advance			= false;
private boolean		instanceKeyValid;
private int		initStage;
private sshow21a	panel;
private Frame		frame;
private boolean		cursorSupported;


/*--- appletdata static cache --- */

private static String	cachedData;
private static String	cachedKey;
private static int	cachedIndex;
private String		pendingData;

private String		instanceKey			= "";
private int		borderWidth;
private int		borderStyle;
private char[]		delimiters		= { '<', '>' };

int 		currentIndex		= -1;
int 		targetIndex		= -1;
int		pendingIndex		= -1;
int		defaultLayout;
int		spareValue;
char		paragraph;
String		listCaption;
String		loadCaption;
String		defaultTarget;

Vector		items;
Color		colors[];
Image		icons[];
Font		fonts[];


/*-------------------------------------------------------------------------
		constant declarations
-------------------------------------------------------------------------*/


//event identifier used in ``arg'' field
final String eventTag			= "SS";

//deflayout bounds
final int minLayout			= 10;
final int maxLayout			= 32;

int spareCounter;

//event codes
final int eventPrevious			= 1;
final int eventNext			= 2;
final int eventStopped			= 3;
final int eventLoaded			= 4;
final int eventLoading			= 5;
final int eventShowPending		= 6;
final int eventProgress			= 7;
final int eventDisable			= 8;
final int stateLimit			= 5;

int spareState;

final int kindOne			= 1;
final int kindTwo			= 2;

int spareMode;

final int codeOne			= 1;
final int codeTwo			= 2;
final int codeThree			= 3;

//panel colour brightness threshold
final int shadeThreshold		= 0x666666;

int spareCode;

//border styles (borderstyle parameter, 1..4)
final int borderOne			= 1;
final int borderTwo			= 2;
final int borderThree			= 3;
final int borderFour			= 4;
final int borderFive			= 5;
final int borderSix			= 6;
final int borderSeven			= 7;


/*-------------------------------------------------------------------------
		parameter tags
-------------------------------------------------------------------------*/

//color scheme (partial layout)
private final String[] colorPrefixes	= {
	"canvas",
	"text",
	"border",
	"panel",
	"scroll",
	"caption",
	"progress"
};

//default colors, packed rgb
private final int[] defaultColors	= {
	0xffffff,
	0x000000,
	0xcccccc,
	0xcccccc,
	0xcccccc,
	0x000000,
	0xcc0000
};

//general parameters
private final String borderWidthParam	= "borderwidth";
private final String borderStyleParam	= "borderstyle";
private final String delimitersParam	= "delimiters";
private final String instanceKeyParam	= "instancekey";
private final String appletDataParam	= "appletdata";

//graphics
private final String[] graphicPrefixes	= {
	"icon",
	"canvas"
};

//button parameters
private final String buttonWidthParam	= "btnwidth";
private final String buttonHeightParam	= "btnheight";
private final String panelStyleParam	= "panelstyle";

//fonts
private final String[] fontPrefixes	= {
	"text",
	"caption",
	"hint"
};

//canvas parameters
private final String canvasBorderParam	= "canvasborder";
private final String defaultLayoutParam	= "deflayout";

//caption and scrollbar
private final String showCaptionParam	= "showcaption";
private final String scrollWidthParam	= "scrollwidth";

//button hints
private final String buttonHintsParam	= "btnhints";

//paragraph mode
private final String paragraphParam	= "paragraph";

//list view label
private final String listCaptionParam	= "listcaption";

//loading label
private final String loadCaptionParam	= "loadcaption";

//default target for anchors
private final String defaultTargetParam	= "deftarget";


/*-------------------------------------------------------------------------
		applet.java methods
-------------------------------------------------------------------------*/


public String getAppletInfo()
{
	return "slideshow 2.1 (c) Sam Sample <sam@sample.example>";
}


public void init()
{
	//set up the applet

	setLayout(null);
	
	appletSize = size();
	
	items	= new Vector(16, 8);	//initial, growth
	icons	= new Image[2];		//icon, canvas
	colors	= new Color[7];		//canvas, text, border,
					//panel, scroll, caption, progress
	fonts	= new Font[3];		//text, caption, hint
	
	// At this stage loadSettings reads only the general parameters; the items are loaded in the
	// first paint.
	paramError	= loadSettings();

	// Runs only when an instance key is set and nothing is cached yet. An index of -1 means there
	// is no resume position.
	if(instanceKeyValid && !hasMinLength(cachedData, 1))
	{
		//no cached data yet: reset the shared cache

		cachedData	= "";
		cachedKey	= "!";
		cachedIndex	= -1;
	}
	
	// An applet's parent need not be a Frame. On failure frame stays null and the cursor is never
	// changed.
	try
        {
		//Could throw a ClassCastException

		frame = (Frame)getParent();
	}
	catch(Exception e) { }
	
	// Cursor changes need a runtime newer than 1.0 and a frame.
	cursorSupported	=
        	!System.getProperty("java.version").startsWith("1.0")
			&& frame != null;
}


private Color parseColor(String tag, int def)
{
	//parse a color tag, accepting decimal, hex (#) and hex (0x)

	int value;

	if(tag!= null)
	{
		try
		{
			if(tag.startsWith("0x"))
				value = Integer.parseInt(tag.substring(2), 16);

			else if(tag.startsWith("#"))
				value = Integer.parseInt(tag.substring(1), 16);

			else	value = Integer.parseInt(tag, 10);
		}
		catch(NumberFormatException e)
		{
			value = def;
		}
	}
	else
		value = def;

	// Negative input, decimal or hex, yields null rather than a colour. A hex value too large for
	// an int fails to parse and falls back to def.
	if(value >  -1)
	{
		return new Color(value);
	}
	return null;
}


private Font makeFont(String fontSpec)
{
	//font specs are three comma separated values
	//e.g.	<PARAM name="textfont" value="Helvetica,0,12">
	
	if(fontSpec!= null)
	{
		try
		{
			StringTokenizer st	= new StringTokenizer(fontSpec, ",");
			
			if(st.countTokens() == 3)
			{
				return new Font(st.nextToken(),
					Integer.parseInt(st.nextToken()),
					Integer.parseInt(st.nextToken()));
			}
		}
		catch(Exception e) {}
	}
	return new Font("Helvetica", Font.PLAIN, 12);
}


int parseBounded(String valTag, int min, int max, int def)
{
	//parse an integer clamped to [min, max];
	//the default applies only when the parameter is absent

	int value	= 0;
	
	if(valTag!= null)
	{
		try
		{
			// An unparsable value leaves 0, which the clamp then raises to min. "abc" for btnwidth
			// becomes 15, not the default 36.
			value	= Integer.parseInt(valTag);
		}
		catch(NumberFormatException e) {}
		
		if(value < min)
			value	= min;
		
		else if(value > max)
			value	= max;
	}
	else
		value	= def;

	return value;
}


private String getTrimmedParameter(String key)
{	
	//parameter value, trimmed, or null if absent

	String value;
	
	if((value = getParameter(key))!= null)
		return value.trim();
	else
		return null;
}

private boolean loadSettings()
{	
	//the first call (initStage 0) loads the general parameters;
	//later calls load the items and build the panel.
	//returns true on a parameter error.

	if(initStage== 0)
	{
		String paramValue;
		
		if(hasMinLength((paramValue =
			getTrimmedParameter(instanceKeyParam)), 1))
		{
			instanceKey	= paramValue;
			instanceKeyValid= true;
		}
		
		else instanceKeyValid	= false;
		
		borderWidth	=
		
		parseBounded(getTrimmedParameter(borderWidthParam),
			0, 8, 1);
		borderStyle	=

		parseBounded(getTrimmedParameter(borderStyleParam),
			borderOne, borderFour, borderOne);
		
		for(int n= 0; n< 7; n++)
		{
			colors[n]	=
				
			parseColor(getTrimmedParameter(

			colorPrefixes[n] + "color"),
					defaultColors[n]);
		}

		setBackground(colors[0]);

		if(hasMinLength((paramValue =
			getTrimmedParameter(delimitersParam)), 2))
		{	
			// Only the first two characters count, as the opening and closing delimiter.
			delimiters[0]	= paramValue.charAt(0);
			delimiters[1]	= paramValue.charAt(1);
		}
	
		int layoutSpec	= 

		parseBounded(getTrimmedParameter(defaultLayoutParam),
			minLayout, maxLayout, minLayout);

		// Only layouts whose last digit is 0, 1 or 2 survive; any other falls back to minLayout.
		// For example 25 gives 25 % 10 = 5, so 10, while 21 stays 21.
		defaultLayout	= layoutSpec % minLayout > 2 ?

			minLayout : layoutSpec;

		return false;
	}
	else
	{
		String paramValue;
		
		//get appletdata, from the shared cache when it belongs to this instance


		if(
			instanceKeyValid		&&

			cachedKey.equals(instanceKey)	&&
			
			hasMinLength(cachedData, 1)
		)
		{
			//use a previously created "shared" datastructure
		
			paramValue	= cachedData;
		}
		else paramValue	=

			getTrimmedParameter(appletDataParam);
			
		if(paramValue!= null)
		{
			if(loadItems(paramValue))
			{
				MediaTracker	tracker	= new MediaTracker(this);

				for(int n= 0; n< 2; n++)
				{
					if(hasMinLength((paramValue =
		
					getTrimmedParameter(
				
						graphicPrefixes[n] + "graphic"
					)), 1))

					{
						icons[n]	=
						getImage(getCodeBase(), paramValue);

						tracker.addImage(icons[n], n);
					}
					else icons[n]	= null;
				}

				try
				{
					// Blocks until both graphics finish loading or fail. An interruption is
					// reported as a parameter error.
					tracker.waitForAll();
				}
				catch (InterruptedException e) { return true; }
				
				//fonts
				
				for(int n= 0; n< 3; n++)
				{
					fonts[n]	= makeFont(getTrimmedParameter(
					
							fontPrefixes[n] + "font"));
				}
				
				//paragraph mode flag is the first character
				//of the parameter, '\0' for none
				
				paramValue	= getTrimmedParameter(paragraphParam);
				paragraph	= !hasMinLength(paramValue, 1) ? '\0' :

					paramValue.charAt(0);
				
				//captions
				
				paramValue	= getTrimmedParameter(listCaptionParam);
				listCaption	= paramValue!= null ? paramValue :
				
					"list view";
				
				paramValue	= getTrimmedParameter(loadCaptionParam);
				loadCaption	= paramValue!= null ? paramValue :
				
					"loading...";
				
				//and anchor target for click throughs
				
				paramValue	= getTrimmedParameter(defaultTargetParam);
				defaultTarget	= paramValue!= null ? paramValue :
				
					"_self";
				
				//and construct the panel

				panel	=
				
				new sshow21a(this, borderWidth, 
				
					parseBounded(getTrimmedParameter(panelStyleParam),
						1, 4, 1),
						
					parseBounded(getTrimmedParameter(showCaptionParam),
						0, 99, 1) > 0,

					appletSize
						
				);
				
				add(panel);

				//create buttons and optional hint strings 

				panel.addButtons(
				
					parseBounded(getTrimmedParameter(buttonWidthParam),
						15, 99, 36),

					parseBounded(getTrimmedParameter(buttonHeightParam),
						15, 99, 25),
				
						getTrimmedParameter(buttonHintsParam));

				//construct list view layout (scroll and view)
				
				panel.setupList(
				
					parseBounded(getTrimmedParameter(scrollWidthParam),
						10, 24, 0),
						
					parseBounded(getTrimmedParameter(canvasBorderParam),
						0, 99, 4)
						
				);
			
				return false;
			}
		}
		return true;
	}
}

private boolean loadItems(String data)
{
	//data is either a file name (relative to the code base) or the
	//item markup itself, recognised by the opening delimiter.
	//each item has the form <SHOW args|args|...>text</SHOW> with up to
	//four pipe separated arguments; returns false on malformed markup
	//or when no items are found.

	StringBuffer embrio	= 

			new StringBuffer(data.length() + 16);

	String paramValue;

	// Data without the opening delimiter is taken as a URL relative to the code base.
	if(data.indexOf(delimiters[0])== -1)
	{
		//interpret as filespec

		URL urlObject;

		try
		{
			urlObject	= new URL(getCodeBase(), data);
		}
		catch(MalformedURLException e)
		{
			return false;
		}

		try
		{
			DataInputStream urlReader	=
				new DataInputStream(urlObject.openStream());

			while((paramValue =

				urlReader.readLine())!= null)
			{
				//lines are joined with spaces

				embrio.append(paramValue).append(' ');
			}
			
			urlReader.close();

			if(instanceKeyValid)
			{
				// Only a file name is cached, and only after the whole file has been read.
				cachedData	= data;
			}
		}
		catch(IOException e)
		{ return false; }
	}
	else
	{
		//inline markup

		if(instanceKeyValid)
		{
			// Inline markup leaves the cache empty, which loadSettings treats as no cached data.
			cachedData	= "";
		}
		
		for(
			int	i = 0;
			i < data.length();
		)
		{
			//accumulate in buffer, dropping control characters
				
			char ch	=
		
			data.charAt(i++);
		
			// Characters up to 31 are dropped, so line breaks and tabs in inline markup vanish
			// without leaving a space.
			if(ch > 31) embrio.append(ch);
		}
	}

	// Items are cleared only here, after the data was obtained. A bad URL or failed read returns
	// earlier and keeps the previous items.
	items.removeAllElements();

	paramValue	= embrio.toString();

	//parse and iterate
	
	String prop[]	= new String[5];
	int state	= 1;
	int pos1;
	int pos2	= 0;
	int textStart;
	
	while(state!= 0)
	{
		// The opening tag must hold at least six characters between its delimiters; "<SHOW a>" has
		// pos2 - pos1 = 7. A shorter tag, or no further tag, ends parsing without error.
		if(
			(pos1	= paramValue.indexOf(delimiters[0], pos2))!= -1	&&
			(pos2	= paramValue.indexOf(delimiters[1], pos1))!= -1	&&
			pos2 - pos1 > 6
		)
		{
			//contents of the opening tag

			String token	= paramValue.substring(pos1 + 1, pos2);

			// The keyword may sit anywhere in the tag, in any case. Arguments start five
			// characters after it, which skips one separator after "SHOW".
			if((pos1	= 
				token.toUpperCase().indexOf(
					"SHOW"))== -1)
			{
				//no hit on "show"

				return false;
			}

			//arguments follow the keyword

			token	= token.substring(pos1 + 5);

			// A tag with nothing after the keyword fails the whole load.
			if(token.length()<= 0)
			{
				return false;
			}

			// Reset per item, so no argument or text carries over from the previous tag.
			for(int n	= 0; n< 5; n++)
			{
				prop[n]	= "";
			}

			//tokenize by ``pipes''

			StringTokenizer st	=

				new StringTokenizer(token, "|");

			// At most four arguments are kept; further ones are ignored and absent ones stay "".
			for(int n	= 0;
				st.hasMoreTokens() && n	< 4; ++n)
			{					
				prop[n]	= st.nextToken().trim();
			}

			textStart	= pos2 + 1;

			//closing tag

			if(
				(pos1	= paramValue.indexOf(delimiters[0], pos2))== -1	||
				(pos2	= paramValue.indexOf(delimiters[1], pos1))== -1	||
				pos2 - pos1 <= 5
			)
			{
				return false;
			}

			// The closing tag needs more than four characters between its delimiters and must
			// contain "/SHOW"; otherwise the load fails.
			if(paramValue.substring(
				pos1 + 1, pos2).toUpperCase().indexOf("/SHOW")== -1)
			{
				return false;
			}

			//item text betwixt start and end tags

			if(pos1 - textStart > 1)
			{
				// Reached only for text of two or more characters; a one-character body leaves
				// prop[4] empty.
				prop[4]	= paramValue.substring(textStart, pos1);
			}

			items.addElement(
				new	sshow21d(this, prop, 5));
		}
		else state	= 0;
	}

	// No items, as with data lacking any SHOW tag, counts as failure.
	if(items.size()<= 0) 
		return false;

	else
		return true;
}


/**
 * Layer n is inset n pixels on every side, with o = 2n + 1. At width 100, layer 2 spans x 2..97. A
 * borderwidth of 0 draws nothing.
 */
private void drawBorder(Graphics g)
{
	//calculate and render layers according to selected border style

	for(int n= 0, o= 1; n< borderWidth; n++, o= n* 2 + 1)
	{
		g.setColor(colors[2]);

		switch(borderStyle)
		{
		case borderOne:
			g.drawRect(
			n,
			n,
			appletSize.width - o,
			appletSize.height - o);

			break;

		case borderTwo:
			// Every layer but the innermost is raised; a single layer is raised.
			g.draw3DRect(
			n,
			n,
			appletSize.width - o,
			appletSize.height - o,
			n!= borderWidth - 1 || borderWidth<= 1);
			
			break;
			

		case borderThree:
			// Only the outer layer is raised. Inner layers, and a single layer, are sunken.
			g.draw3DRect(
			n,
			n,
			appletSize.width - o,
			appletSize.height - o,
			n== 0 && borderWidth> 1);
			
			break;
			
		default:				//borderFour:
			// The outer layer is raised, the inner sunken and any between flat. A single layer is
			// a flat line.
			if(n== 0 && borderWidth> 1)
			{
				g.draw3DRect(
				n,
				n,
				appletSize.width - o,
				appletSize.height - o,
				true);
			}
			else if(n== borderWidth - 1 && borderWidth> 1)
			{
				g.draw3DRect(
				n,
				n,
				appletSize.width - o,
				appletSize.height - o,
				false);
			}
			else g.drawRect(
				n,
				n,
				appletSize.width - o,
				appletSize.height - o);
		}
	}
}


public void paint(Graphics g)
{
	//draws the border; the first paint also loads the items
	
	if(paramError)
	{
		//'fill' the layout
		
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, appletSize.width, appletSize.height);

		g.setColor(Color.black);
		g.drawRect(0, 0, appletSize.width - 1, appletSize.height - 1);
		
		g.drawString("Param Error", 14, 24);
		
		return;
	}

	drawBorder(g);

	// initStage must rise before loadSettings, which branches on it. The items, images and panel
	// are therefore loaded inside this first paint call, and advance is set only when that
	// succeeds.
	if(initStage == 0)
	{
		g.setColor(colors[1]);

		g.drawString(
			"applet starting...",
				appletSize.width/ 2 - 48,
				appletSize.height/ 2);

		//load the items and build the panel;
		//run() picks up the advance flag

		initStage++;
		advance	= !(paramError	= loadSettings());

		//a failed load asks for the paint that shows the error

		if(paramError)
			repaint();
	}
}


/**
 * The background is not cleared before painting.
 */
public void update(Graphics g)
{
	//paint directly, without clearing the background

	paint(g);
}


private void resetOthers(int index)
{
	//reset every item except the one at index
	
	for(int n= 0; n< items.size(); ++n)
	{
		// An index of -1 resets every item.
		if(n!= index)
		{
			((sshow21d)items.elementAt(n)).reset();
		} 
	}
}


/*-------------------------------------------------------------------------
		threaded run() and related methods
-------------------------------------------------------------------------*/
	
public void start()
{
	// A second start while the thread runs does nothing.
	if(thread== null)
	{
		thread	= new Thread(this);
		thread.start();
	}
}


public void stop()
{
	if(thread!= null)
	{
		thread.stop();
		thread	= null;
	}

	if(instanceKeyValid)
	{
		// The static fields outlive this instance within its class loader, so a later instance
		// with the same instancekey resumes at this index.
		cachedKey	= instanceKey;
		cachedIndex	= currentIndex;
	}

	//reset all items except the current one
	
	resetOthers(currentIndex);
}


public void run()
{
	while(true)
	{
		try
		{
			//poll the start and reload triggers

			Thread.sleep(250);

			// Set by the first paint and polled every 250 ms.
			if(advance)
			{
				advance	= false;
				panel.repaint();
				if(
					instanceKeyValid		&&

					cachedKey.equals(instanceKey)
					&& cachedIndex >= 0	&&
					cachedIndex < items.size())
				{
					//resume at the cached item
					currentIndex	= cachedIndex - 1;
				}
				// Event id eventNext (2) shows currentIndex + 1, which is item 0 after a fresh
				// start.
				panel.postEvent(
					new Event(	this, eventNext, eventTag));
			}
			if(reloadPending)
			{
				reloadPending	= false;
				// eventDisable (8) disables every button while the new data loads.
				panel.postEvent(	
					new	Event(this, eventDisable, eventTag));
				resetOthers(-1);
				System.gc();
				if(loadItems(pendingData))
				{
					// Reset to -1 so that the following "show next" event starts the new data at
					// item 0.
					currentIndex	= -1;
					panel.postEvent(	
					new	Event(this, eventNext, eventTag));
				}
			}
		}
		catch(InterruptedException e){}
	}
}


/*-------------------------------------------------------------------------
		identity and reload code
-------------------------------------------------------------------------*/

boolean reloadPending;

public boolean setAppletData(String params)
{
	//queue a reload with new applet data;
	//returns true if the request was accepted

	params	= params.trim();
	
	try
	{
		// The request is rejected when no item has been shown yet, a reload is queued, an item is
		// loading, or the data equals the cached data ignoring case.
		if(
			(

			currentIndex< 0		 ||
			
			reloadPending		 ||
			
			loading			 ||
		
			params.equalsIgnoreCase(cachedData)		
			
			)

		){

			//ignore: not ready, busy or same data
		}
		else if(!reloadPending)
		{
			//save as pending request

			reloadPending	= true;
			pendingData	= params;

			return true;
		}
	}
	catch(Exception e) { }

	return false;
}


public String getItemIdent()
{
	//provide an interface to the identity text
	//of the current item

	sshow21d	object	= null;
	
	try
	{
		// An index out of range, including -1 before the first item, returns "".
		object	= (sshow21d)items.elementAt( currentIndex);
	}
	catch(Exception e) { return ""; }
	
	if(object== null)
		return "";
	else
		return object.getIdent();
}


boolean	loading;
boolean	listMode;


void setHandCursor(boolean status)
{
	//hand cursor while status is set
	if(cursorSupported)
	frame.setCursor(status ? Frame.HAND_CURSOR : Frame.DEFAULT_CURSOR);
}

boolean hasMinLength(String s, int n)
{
	// Null counts as too short.
	return s!= null && s.length()>= n;
}

}	//class applet
