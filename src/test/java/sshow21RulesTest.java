/*
 * Checks the parsing rules of the applet's parameters: the item markup in appletdata, bounded
 * numbers, colour and font values, the deflayout fallback, and the count of button hints. Each
 * case opens a fresh page. loads reports whether the first item appeared rather than the
 * light-gray parameter error screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

//the rules that the jobs rest on

public class sshow21RulesTest
extends sshow21Host	{

private boolean loads(String data, String... more) throws Exception
{
	String pairs[]	= new String[more.length + 2];

	pairs[0]	= "appletdata";
	pairs[1]	= data;
	System.arraycopy(more, 0, pairs, 2, more.length);
	open(pairs);

	// True only when the first item was reached.
	return !paramError();
}


@Test
public void itemMarkup() throws Exception
{
	// The keyword matches in any case, and the ident is the fourth field, "k".
	assertTrue("keyword in any case", loads("<show  |a| |k>t</Show>"));
	assertEquals("k", applet.getItemIdent());

	// A fifth field is dropped and the text between the tags stays prop[4].
	assertTrue(loads("<SHOW  |a| |k|extra>text</SHOW>"));
	assertEquals("four arguments at most", "text",
		((sshow21d)applet.items.elementAt(0)).prop[4]);

	assertFalse("nothing after the keyword", loads("<ab SHOW >t</SHOW>"));
	assertFalse("bad closing tag", loads("<SHOW  |a>t</SHOX>"));
	// With delimiters "[]", square brackets take the place of angle brackets.
	assertTrue("delimiters", loads("[SHOW  |a| |k]t[/SHOW]", "delimiters", "[]"));
}


@Test
public void parseBounded() throws Exception
{
	// The applet is created without a stub, because parseBounded needs no host.
	sshow21 applet	= new sshow21();

	// The arguments are value, minimum, maximum and default. A missing value gives the default 36,
	// but an unparsable one gives the minimum 15, and numbers outside the range are clamped to 15
	// or 99.
	assertEquals("absent", 36, applet.parseBounded(null, 15, 99, 36));
	assertEquals("unparsable", 15, applet.parseBounded("abc", 15, 99, 36));
	assertEquals(15, applet.parseBounded("-5", 15, 99, 36));
	assertEquals(99, applet.parseBounded("500", 15, 99, 36));
	assertEquals(20, applet.parseBounded("20", 15, 99, 36));
}


@Test
public void colourAndFontParameters() throws Exception
{
	// Colours are accepted as #hex, 0xhex or decimal. The test expects "zz" to fall back to
	// 0xcccccc and "-1" to give null. Fonts are name,style,size, and a missing size or a
	// non-numeric style gives Helvetica plain 12.
	show("appletdata", "<SHOW  |a>t</SHOW>",
		"canvascolor", "#102030", "textcolor", "0x405060", "bordercolor", "255",
		"panelcolor", "zz", "scrollcolor", "-1",
		"textfont", "Serif,1,20", "captionfont", "Serif,1", "hintfont", "Serif,x,12");

	assertEquals(new Color(0x102030), applet.colors[0]);
	assertEquals(new Color(0x405060), applet.colors[1]);
	assertEquals(new Color(255), applet.colors[2]);
	assertEquals("unparsable", new Color(0xcccccc), applet.colors[3]);
	assertNull("negative", applet.colors[4]);

	assertEquals(new Font("Serif", Font.BOLD, 20), applet.fonts[0]);
	assertEquals(new Font("Helvetica", Font.PLAIN, 12), applet.fonts[1]);
	assertEquals(new Font("Helvetica", Font.PLAIN, 12), applet.fonts[2]);
}


@Test
public void defaultLayoutFallsBack() throws Exception
{
	// The test expects 25 to become 10 and 99 to become 32, while 21 is kept.
	assertEquals(10, open("deflayout", "25").defaultLayout);
	assertEquals(21, open("deflayout", "21").defaultLayout);
	assertEquals(32, open("deflayout", "99").defaultLayout);
}


@Test
public void buttonHintsCountExactlyFour() throws Exception
{
	assertTrue(hintShown("aaaa,bbbb,cccc,dddd"));
	// The empty second entry stops the hints from being used, so no hint text is drawn.
	assertFalse(hintShown("aaaa,,bbbb,cccc"));
}


private boolean hintShown(String hints) throws Exception
{
	//the label area right of the buttons, after the pointer enters the first

	show("appletdata", "<SHOW  |a>t</SHOW>", "btnhints", hints);
	mouse(part(sshow21c.class, 0), MouseEvent.MOUSE_ENTERED, 5, 5);

	Point at		= applet.getLocationOnScreen();
	// A 70 by 20 area of the 300 by 200 applet, right of the buttons. Any black pixel there counts
	// as a drawn hint, so the window must be on screen and uncovered.
	BufferedImage area	= new Robot().createScreenCapture(
		new Rectangle(at.x + 160, at.y + 175, 70, 20));

	for(int x= 0; x< 70; x++)
	{
		for(int y= 0; y< 20; y++)
		{
			if(area.getRGB(x, y)== Color.black.getRGB())
				return true;
		}
	}
	return false;
}

}
