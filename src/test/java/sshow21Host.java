/*
 * Base class for the applet tests. It writes an HTML page with an applet tag and param lines into
 * a JUnit temporary folder, opens it with appletviewer, and keeps the viewer and applet in fields
 * that close() tears down after each test. Helpers find the panel's children by type, send mouse
 * events on the AWT event thread, paint components into off-screen images to read pixels, and read
 * real screen pixels through Robot. waitFor polls a condition every 20 ms for up to ten seconds,
 * so tests wait on the applet's own work instead of sleeping a fixed time.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

//hosts the applet as the start does: a page in a temporary folder, opened by the stand-in host

abstract class sshow21Host	{

@Rule
public TemporaryFolder folder	= new TemporaryFolder();

appletviewer	viewer;
sshow21		applet;

File file(String name, String text) throws Exception
{
	File file	= new File(folder.getRoot(), name);
	Files.write(file.toPath(), text.getBytes());
	return file;
}


void image(String name, int width, int height) throws Exception
{
	ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png",
		new File(folder.getRoot(), name));
}


/**
 * Closes any earlier viewer first, so one test can open several pages in turn. For example,
 * open("deflayout", "25") writes an applet tag of 300 by 200 with the single param line
 * deflayout=25.
 */
sshow21 open(String... pairs) throws Exception
{
	//pairs of parameter name and value; codebase goes into the tag

	StringBuilder page	= new StringBuilder("<applet code=\"sshow21\" width=\"300\" height=\"200\"");
	StringBuilder params	= new StringBuilder();

	// The pairs must come in twos; an odd count makes pairs[n + 1] throw
	// ArrayIndexOutOfBoundsException.
	for(int n= 0; n< pairs.length; n+= 2)
	{
		if(pairs[n].equals("codebase"))
			page.append(" codebase=\"" + pairs[n + 1] + "\"");
		else params.append("<param name=\"" + pairs[n] + "\" value=\"" + pairs[n + 1] + "\">\n");
	}
	close();
	viewer	= new appletviewer(file("index.html", page + ">\n" + params + "</applet>\n").getPath());
	return applet	= (sshow21)viewer.applet;
}


sshow21 show(String... pairs) throws Exception
{
	//open and wait for the first item

	open(pairs);
	waitFor(() -> applet.currentIndex== 0);
	return applet;
}


@After
public void close()
{
	if(viewer!= null)
	{
		// Clearing viewer makes a second close(), such as the @After call after a test has already
		// closed, do nothing.
		applet.stop();
		viewer.frame.dispose();
		viewer	= null;
	}
}


static void waitFor(BooleanSupplier condition) throws Exception
{
	// The condition is checked before the deadline, so a condition that is already true returns
	// even after ten seconds have passed; otherwise the assertion fails with "timed out".
	long end	= System.currentTimeMillis() + 10000;

	while(!condition.getAsBoolean())
	{
		assertTrue("timed out", System.currentTimeMillis()< end);
		Thread.sleep(20);
	}
}


<T extends Component> T part(Class<T> type, int n)
{
	//the panel's n-th child of that type

	for(Component c : ((Container)applet.getComponent(0)).getComponents())
	{
		// The post-decrement compares the old n and counts down only on matches, so n = 1 returns
		// the second child of that type. getComponent(0) must be a Container, or the cast throws.
		if(type.isInstance(c) && n--== 0)
			return type.cast(c);
	}
	return null;
}


static void mouse(Component c, int id, int x, int y) throws Exception
{
	// invokeAndWait blocks until the event thread has handled the event, so the next assertion
	// sees what the handler did.
	EventQueue.invokeAndWait(() -> c.dispatchEvent(
		new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
}


static void click(Component c, int x, int y) throws Exception
{
	mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
	mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
}


void press(int button) throws Exception
{
	click(part(sshow21c.class, button), 5, 5);
}


static BufferedImage snapshot(Component c)
{
	BufferedImage image	= new BufferedImage(c.size().width, c.size().height,
		BufferedImage.TYPE_INT_RGB);

	// Painting straight into the image reads what paint draws even when the window is covered.
	c.paint(image.getGraphics());
	return image;
}


boolean enabled(int button)
{
	//a button's glyph is drawn in the text colour while it is enabled

	sshow21c c	= part(sshow21c.class, button);

	// Every button glyph covers the centre pixel: the middle bar spans y - 1 to y, the triangles
	// run through the centre, and the square spans x - 4 to x + 4. A disabled glyph is drawn in
	// colors[3].darker(), so the pixel differs.
	return snapshot(c).getRGB(c.size().width/ 2, c.size().height/ 2)== applet.colors[1].getRGB();
}


Color screen(Component c, int x, int y) throws Exception
{
	// getLocationOnScreen needs the component to be showing, and Robot reads the real screen, so a
	// window on top changes the result.
	Point at	= c.getLocationOnScreen();
	return new Robot().getPixelColor(at.x + x, at.y + y);
}


boolean paramError() throws Exception
{
	//the first item, or the parameter error screen

	waitFor(() -> applet.currentIndex== 0 || lightGray());
	return lightGray();
}


private boolean lightGray()
{
	try
	{
		// Exceptions count as false, because the window may not be showing yet while paramError
		// polls.
		return screen(applet, 5, 5).equals(Color.lightGray);
	}
	catch(Exception e) { return false; }
}

}
