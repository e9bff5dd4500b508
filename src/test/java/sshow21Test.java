/*
 * End-to-end tests, each driving one feature of the applet through appletviewer: starting, loading
 * data from a file, the previous and next buttons, clicking a list row, graphics that load or
 * fail, stopping a load that never arrives, links, reloading data, resuming by instance key, the
 * parameter error screen and scrolling. They check results through the applet's fields, the
 * buttons' drawn colours, and what the host prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;

//one test a job, through the stand-in host

public class sshow21Test
extends sshow21Host	{

static final String three	=
	"<SHOW  |One| |one>first</SHOW><SHOW  |Two| |two>second</SHOW><SHOW  |Three| |three>third</SHOW>";

@Test
public void startShowsTheFirstItem() throws Exception
{
	show("appletdata", "<SHOW  |One| |one>first</SHOW><SHOW  |Two| |two>second</SHOW>");

	assertEquals("one", applet.getItemIdent());
	assertEquals(2, applet.items.size());
}


@Test
public void dataFileBesideThePage() throws Exception
{
	file("items.txt", three.replace("</SHOW>", "</SHOW>\n"));
	show("appletdata", "items.txt");

	assertEquals(3, applet.items.size());
	assertEquals("one", applet.getItemIdent());
}


@Test
public void nextAndPrevious() throws Exception
{
	show("appletdata", three);

	// On the first item the previous button is disabled, and a press on a disabled button posts
	// nothing, so the index stays 0.
	waitFor(() -> !enabled(1));
	press(1);
	assertEquals(0, applet.currentIndex);
	press(2);
	assertEquals(1, applet.currentIndex);
	press(1);
	assertEquals(0, applet.currentIndex);
	press(2);
	press(2);
	assertFalse("next on the last item", enabled(2));
	press(2);
	assertEquals(2, applet.currentIndex);
	assertEquals("three", applet.getItemIdent());
}


@Test
public void listViewShowsTheClickedRow() throws Exception
{
	show("appletdata", three, "canvasborder", "4");
	press(0);
	assertTrue(applet.listMode);

	sshow21b canvas	= part(sshow21b.class, 0);
	int row		= canvas.getFontMetrics(applet.fonts[0]).getHeight();

	// With no list icon the row height is the font height. With a margin of 4 and a row height of
	// 15, y = 4 + 30 + 7 = 41, and (41 - 4) / 15 gives row 2.
	click(canvas, 10, 4 + row* 2 + row/ 2);
	assertEquals(2, applet.currentIndex);
	assertFalse(applet.listMode);
}


@Test
public void graphicsArriveOrLeaveTheCurrentItem() throws Exception
{
	image("a.png", 40, 30);
	show("appletdata", "<SHOW  |One| |one>x</SHOW><SHOW a.png|Two| |two>y</SHOW><SHOW gone.png|Three| |three>z</SHOW>");

	press(2);
	waitFor(() -> applet.currentIndex== 1);
	assertEquals(40, ((sshow21d)applet.items.elementAt(1)).image.getWidth(null));

	press(2);
	// gone.png does not exist, so its load fails and the view stays on item 1.
	waitFor(() -> !applet.loading);
	assertEquals("a missing graphic leaves the current item", 1, applet.currentIndex);
}


@Test
public void stopEndsALoadThatDoesNotArrive() throws Exception
{
	HttpServer server	= HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	CountDownLatch hold	= new CountDownLatch(1);

	// Each request blocks until the latch is released, so slow.png never arrives while the test
	// runs.
	server.createContext("/", exchange ->
	{
		try { hold.await(); } catch(InterruptedException e) {}
		exchange.close();
	});
	server.start();

	try
	{
		show("codebase", "http://127.0.0.1:" + server.getAddress().getPort() + "/",
			"appletdata", "<SHOW  |One| |one>x</SHOW><SHOW slow.png|Two| |two>y</SHOW>");

		press(2);
		// The second item's graphic is still pending, so the stop button is enabled.
		assertTrue(applet.loading);
		assertTrue(enabled(3));

		press(3);
		assertFalse(applet.loading);
		assertEquals(0, applet.currentIndex);
		// Stop returns to the previous item and releases the graphic, which sets image to null.
		assertNull(((sshow21d)applet.items.elementAt(1)).image);
	}
	finally
	{
		// Releasing the latch frees the blocked handler so the server can stop.
		hold.countDown();
		server.stop(0);
	}
}


@Test
public void linkGoesToTheStatusLineAndTheHost() throws Exception
{
	PrintStream out			= System.out;
	ByteArrayOutputStream printed	= new ByteArrayOutputStream();

	show("appletdata", "<SHOW  |One|more/page.html|one>x</SHOW>", "deftarget", "_top");

	// stdout is captured only after show, so only the output caused by the mouse is checked.
	System.setOut(new PrintStream(printed, true));
	try
	{
		sshow21b canvas	= part(sshow21b.class, 0);

		mouse(canvas, MouseEvent.MOUSE_ENTERED, 20, 20);
		click(canvas, 20, 20);
	}
	finally
	{
		System.setOut(out);
	}
	assertTrue(printed.toString(), printed.toString().contains("status: more/page.html"));
	// The link is resolved against the page's folder, and the target comes from deftarget.
	assertTrue(printed.toString(), printed.toString().contains("showDocument: "
		+ folder.getRoot().toURI().toURL() + "more/page.html _top"));
}


@Test
public void reloadWithNewData() throws Exception
{
	file("new.txt", "<SHOW  |Four| |four>x</SHOW><SHOW  |Five| |five>y</SHOW>");
	open("appletdata", three, "instancekey", "reload");

	// The test expects false while no item has been shown yet; after the press it expects true and
	// a restart at item 0 of the new data.
	assertFalse("no item shown yet", applet.setAppletData("new.txt"));
	waitFor(() -> applet.currentIndex== 0);
	press(2);

	assertTrue(applet.setAppletData("new.txt"));
	waitFor(() -> applet.getItemIdent().equals("four"));
	assertEquals(0, applet.currentIndex);
	// The test expects a name that differs only in case to count as the same data.
	assertFalse("same data", applet.setAppletData("NEW.txt"));
}


@Test
public void resumesAtTheItemOfTheSameInstanceKey() throws Exception
{
	file("items.txt", three);
	show("appletdata", "items.txt", "instancekey", "resume");
	press(2);
	press(2);
	close();

	// The second applet in the same JVM, with the same instance key, resumes at the third item.
	open("appletdata", "items.txt", "instancekey", "resume");
	waitFor(() -> applet.currentIndex== 2);
	assertEquals("three", applet.getItemIdent());
}


@Test
public void dataWithoutItemsIsAParamError() throws Exception
{
	open("appletdata", "<NOPE a>x</NOPE>");

	assertTrue(paramError());
}


@Test
public void scrollbarScrollsALongText() throws Exception
{
	String words	= "word ".repeat(300);

	show("appletdata", "<SHOW  |Long| |long>" + words + "</SHOW>", "scrollwidth", "12");

	sshow21b canvas	= part(sshow21b.class, 0);
	sshow21e bar	= part(sshow21e.class, 0);

	// resetScroll sets the visible amount to the canvas height.
	assertEquals(canvas.size().height, bar.getVisibleAmount());
	assertTrue(bar.getMaximum()> canvas.size().height* 2);

	BufferedImage before	= snapshot(canvas);

	bar.setValue(40);
	// setValue alone notifies no listener, so the adjustment event is dispatched for the panel to
	// scroll the canvas by 40.
	bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
		AdjustmentEvent.TRACK, 40));

	BufferedImage after	= snapshot(canvas);

	for(int y= 10; y< 80; y++)
	{
		for(int x= 0; x< canvas.size().width; x++)
		{
			// Each row y of the scrolled view must equal row y + 40 of the unscrolled one, so the
			// content moved up by exactly the bar's value.
			assertEquals(before.getRGB(x, y + 40), after.getRGB(x, y));
		}
	}
}


}
