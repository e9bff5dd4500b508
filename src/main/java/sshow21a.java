/*
 * Lays out and drives the slideshow's control panel inside the applet border: a caption bar on
 * top, an item canvas with optional scrollbar, and a bottom bar holding four buttons, a hint label
 * and a progress gauge. After construction the owner must call addButtons before setupList,
 * because setupList sizes the canvas from buttonAreaHeight. Events tagged with the owner's
 * eventTag are dispatched in handleEvent on id % 100, and they read and write the owner's shared
 * currentIndex, targetIndex, pendingIndex, loading and listMode. The status text, item counter,
 * gauge and button states follow from those fields, and apart from the bottom bar they are drawn
 * outside paint through getGraphics.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/*-------------------------------------------------------------------------
				panels
-------------------------------------------------------------------------*/

class sshow21a
extends Panel	{

private sshow21		owner;
private	int		innerWidth;
private	int		innerHeight;
/**
 * Direction of the last navigation; preloadNeighbour uses it to pick the next or the previous
 * item.
 */
private boolean forward		= true;
private int		panelStyle;
private int		buttonAreaHeight;

private	boolean	showCaption;
private	int		captionHeight;
private int		captionBaseline;

sshow21e		scrollBar;
private Rectangle	progressRect;
private Rectangle	labelRect;
private int		labelBaseline;

private	FontMetrics		smallMetrics;
private	FontMetrics		captionMetrics;

private sshow21b	canvas;
private sshow21c	buttons[]		= 
{
	null,
	null,
	null,
	null
};
private	String		buttonHints[]	= 
{
	"",
	"",
	"",
	""
};

final int buttonCount		= 4;

int spareSlot;
final int styleOne	= 1;
final int styleTwo	= 2;

//hardcoded progress gauge geometry

private final int	gaugeWidth		= 50;
private final int	gaugeHeight	= 12;
private final int	gaugeInset		= 4;
private final int	unusedOne		= 1;
private	int			scrollWidth;

sshow21a(sshow21 owner, int border, int style,
boolean	showCaption, Dimension size)
{
	//constructor

	setLayout(null);
	
	this.owner		= owner;
	this.panelStyle	= style;

	setBackground(owner.getBackground());

	// The panel sits inside the applet border on every side, e.g. a 400x300 applet with border 1
	// gives 398x298 placed at (1,1).
	innerWidth	= size.width - border * 2;
	innerHeight	= size.height - border * 2;

	reshape(border, border,
		innerWidth,
		innerHeight);

	//init and obtain top baseline offset

	captionMetrics	= getFontMetrics(owner.fonts[1]);

	int layout		= packedMetrics(captionMetrics, owner.fonts[1]);
	// The low byte of the packed value is the ascent, e.g. ascent 12 gives a baseline of 13 for
	// style 1 and 14 otherwise.
	captionBaseline	= panelStyle == styleOne ? (layout&255) + 1 : (layout&255) + 2;
	this.showCaption= showCaption;
	
	if(showCaption)
	{
		captionHeight	= panelStyle == styleOne ?
			((layout>>8) + 3) : ((layout>>8) + 5);
	}
	else captionHeight= 0;
	
	// The gauge is pinned 4 px from the bottom right corner, e.g. a 398x298 panel puts it at
	// (344,282), sized 50x12.
	progressRect	= new Rectangle
	(
		innerWidth - (gaugeWidth + gaugeInset),
		innerHeight - (gaugeHeight + gaugeInset),
		gaugeWidth, 
		gaugeHeight
	);

}


int packedMetrics(FontMetrics metrics, Font font)
{
	//pack metrics: text height (ascent + descent) shifted
	//up by 8 bits, ascent in the low byte
	
	int ascent	= metrics.getAscent();
	int descent	= metrics.getDescent();
	int total	= font.getSize();
	
	//guard against nonsense settings
	
	if(ascent	> total)
		ascent	= total;
	// Descent is capped at a quarter of the ascent. For ascent 12, descent 4 and size 12, descent
	// becomes 3, and the method returns (15<<8)+12 = 3852.
	if(ascent	/ 4	< descent)
		descent	= ascent / 4;

	return	((descent + ascent)<<8) + ascent;
}


void addButtons(int width, int height, String hints)
{
	//set up the buttons and their hints
	
	int gap;
	
	buttonAreaHeight	= panelStyle == styleOne ? height + 2 : height + 4;
	gap	= panelStyle == styleOne ? styleOne : styleTwo;
		
	for(int n= 0; n< buttonCount; ++n)
	{
		buttons[n]	= new sshow21c(owner, this, width, height, n);
		add(buttons[n]);
		// Buttons line up from the left edge, offset by the gap, e.g. width 36 gives x = 1, 37,
		// 73, 109 for style 1.
		buttons[n].move(
			width* n + gap,
			innerHeight - buttonAreaHeight + gap);
	}

	StringTokenizer st;

	if(hints!= null)
	{
		st	= new StringTokenizer(hints, ",");
	
	
		// Hints are used only when exactly four are given; any other count leaves all four empty,
		// so drawLabel draws nothing.
		if(st.countTokens() == buttonCount)
		{
			for(int n= 0; n< buttonCount; n++)
			{
				buttonHints[n]	= st.nextToken();
			}
		}
	}
	
	smallMetrics	= getFontMetrics(owner.fonts[2]);
	
	int hintLayout		= packedMetrics(smallMetrics, owner.fonts[2]);
	height			= (hintLayout>>8) + 2;

	int left		= width* buttonCount + 12;

	// The label runs from just right of the buttons to just left of the gauge, so its width equals
	// progressRect.x - left - 1. With 36 px buttons, left is 156, and a gauge at 344 gives 187.
	// The label is centered vertically in the button bar.
	labelRect	= new Rectangle(
		left,
		innerHeight -
		buttonAreaHeight + (buttonAreaHeight - height)/ 2,
		innerWidth - left - (innerWidth - progressRect.x)- 1,
		height);

	labelBaseline	= labelRect.y + (hintLayout&0xff) + 1;
}


void setupList(int barWidth, int margin)
{
	//scrollbar (shown only for a positive width) and list view
	
	scrollWidth	= barWidth;
	
	scrollBar	= new sshow21e(0, 1, 1);

	scrollBar.setBackground(owner.colors[4]);

	// The scrollbar is always created, because handleEvent reads it, but it is added to the panel
	// only for a positive width, and the canvas then takes the full width.
	if(barWidth> 0)
	{
		scrollBar.reshape(
			innerWidth - barWidth,
			captionHeight,
			barWidth,
			innerHeight - (captionHeight + buttonAreaHeight));
	
		add(scrollBar);
	}
	
	//item and list view
	
	canvas	= new sshow21b(owner, this,
			innerWidth - barWidth,
			innerHeight - (captionHeight + buttonAreaHeight),
			margin);
	
	canvas.move(0,
			captionHeight);

	add(canvas);
}


private void drawProgress(int value)
{
	//progress gauge; a negative value erases it and clears the loading flag

	Color background	= owner.colors[3];
	Graphics g	= getGraphics();
	int fill;

	g.setColor(background);

	// Any value of zero or more marks the owner as loading; this flag controls updateButtons and
	// the caption text.
	if(value>= 0)
	{
		owner.loading	= true;

		//scaled position within the gauge

		if((fill = 
			value/ canvas.size().height* gaugeWidth
				/ 100% gaugeWidth)> 0
		){
			g.setColor(owner.colors[6]);
			
			g.fillRect(progressRect.x, progressRect.y,
			
			fill + 1, gaugeHeight);
		}
		else
		{
			//outline representing the gauge
			
			g.setColor((background.getRGB()&0xffffff) > owner.shadeThreshold ?
				background.darker() : background.brighter());

			g.drawRect(progressRect.x - 1,
				progressRect.y - 1,
				progressRect.width + 1,
				progressRect.height + 1);
		}
	}
	else
	{
		//erase (empty)
		
		owner.loading	= false;

		g.fillRect(progressRect.x - 1,
			progressRect.y - 1,
			progressRect.width + 2,
			progressRect.height + 2);
	}
	
	g.dispose();
}


private	void drawBar(Graphics g, int which)
{
	//which 0: button bar at the bottom, otherwise the caption bar

	int top		= 0;
	int height;
	
	if(which == 0)
	{
		top			= innerHeight - buttonAreaHeight;
		height	= buttonAreaHeight;
	}
	else height= captionHeight;

	g.setColor(owner.colors[3]);

	g.fillRect(0, top, innerWidth, height);
	
	// Style 1 gets only the fill; case 4 falls through into the empty default.
	switch(panelStyle)
	{
	case styleTwo:
	{
		//outline darker on light panels, brighter on dark ones

		Color background	= owner.colors[3];
		g.setColor((background.getRGB()&0xffffff) > owner.shadeThreshold ?
			background.darker() : background.brighter());

		g.drawRect(0, top, innerWidth - 1, height - 1);
		
		break;
	}

	case 3:
	{
		g.draw3DRect(0, top, innerWidth - 1, height - 1, true);
		
		break;
	}

	case 4:
	{
		g.draw3DRect(0, top, innerWidth - 1, height - 1, false);
	}

	default:
	}
}


public void paint(Graphics g)
{
	drawBar(g, 0);
	drawStatus(0);
}


public	void update(Graphics g)
{
	paint(g);
}


void drawStatus(int mode)
{
	//caption bar: status text and item counter

	Graphics g;

	if((g = getGraphics())!= null)
	{
		if(showCaption)
		{
			drawBar(g, 1);

			sshow21d	object	= itemAt(owner.currentIndex);

			// Counter is one-based, e.g. index 2 of 10 items shows "3-10".
			String counter  = (owner.currentIndex + 1) + "-" + owner.items.size();
	
			int counterWidth   = smallMetrics.stringWidth(counter) + 4;

			String status	= "";
			
			// Status priority: the loading caption, then the list caption, then the current item's
			// caption. Only the item case changes the browser status line, clearing it for mode 0
			// and showing the item link for mode 1.
			if(owner.loading)	status = owner.loadCaption;

			else if(owner.listMode) status = owner.listCaption;

			else if(object!= null)
			{
				status	= object.getCaption();
				
				if(mode == 0)
					owner.showStatus("");
				else if(mode == 1)
					owner.showStatus(object.getLink());
			}

			if(status.length()> 0)
			{
				g.setFont(owner.fonts[1]);
				g.setColor(owner.colors[5]);

				// The status text is centered in the width left of the counter, and the counter is
				// drawn only when the status is non-empty.
				g.drawString(status,
						(innerWidth - counterWidth -
						captionMetrics.stringWidth(status)
						)/ 2, captionBaseline);

				g.setFont(owner.fonts[2]);
				
				g.drawString(counter,
						innerWidth - counterWidth,
						captionBaseline);
			}
		}
		g.dispose();
	}
}


void drawLabel(int index, boolean status)
{
	//place the descriptive texts next to the buttons 
	//(hints supplied in the applet tag)
	
	
	Graphics g	= getGraphics();
	
	if(status)
	{
		if(buttonHints[index].length()> 0)
		{
			g.setFont(owner.fonts[2]);
			g.setColor(owner.colors[5]);
			g.drawString(buttonHints[index],
				labelRect.x,
				labelBaseline);
		}
	}
	else 
	{
		// A false status erases the label area with the panel color instead of drawing.
		g.setColor(owner.colors[3]);
		g.fillRect(labelRect.x, labelRect.y,
			labelRect.width, labelRect.height);
	}
	
	g.dispose();
}


private	sshow21d	itemAt(int index)
{
	try
	{
		// Vector.elementAt throws for indices outside the list, including -1, so any such index
		// yields null.
		return (sshow21d)owner.items.elementAt(index);
	}
	catch(ArrayIndexOutOfBoundsException e) { }

	return null;
}


private void showItem(int index)
{
	sshow21d	object	= null;
	
	if((object = itemAt(index))!= null)
	{
		if(index == 0 || index > owner.currentIndex)
			forward = true;
		else forward= false;
		
		// targetIndex records which item is being loaded. It becomes currentIndex only when the
		// load-complete event (case 4) arrives.
		owner.targetIndex	= index;

		// The id returned by load is posted back to this panel, so its outcome is handled by
		// handleEvent below.
		postEvent(new Event(this, object.load(this, true), owner.eventTag));
	}
}


private void preloadNeighbour()
{
	//preload the next item in the current direction

	sshow21d	object	= null;
	
	if((object = itemAt(forward ? owner.currentIndex + 1 :
		owner.currentIndex - 1))!= null)
	{
		object.load(this, false);
	}
}


private void releaseItem(int index)
{
	//clear out an image and related data
	
	sshow21d	object	= null;
	
	if((object = itemAt(index))!= null)
	{
		object.release();
	}
}


private void updateButtons()
{
	buttons[0].setActive(!owner.loading);
	// Previous is enabled only past the first item, and Next only before the last item; both are
	// disabled in list mode and while loading.
	buttons[1].setActive(!owner.loading && !owner.listMode &&
		owner.currentIndex > 0);
	buttons[2].setActive(!owner.loading && !owner.listMode &&
		owner.currentIndex < owner.items.size() - 1);
	buttons[3].setActive(owner.loading);
}


private void toggleList(boolean toggle)
{
	//switch between list view and item view

	if(toggle)
		owner.listMode	= !owner.listMode;

	// With toggle false this only refreshes the view; in item view the canvas is handed the
	// current item again.
	if(!owner.listMode)
	{
		canvas.setItem(itemAt(owner.currentIndex));
	}
	
	canvas.repaint();
	canvas.resetScroll();
	
	drawStatus(0);
}


public	synchronized boolean handleEvent(Event event)
{
	if(event.target	instanceof	sshow21e)
	{
		canvas.scrollTo(scrollBar.getValue());
		return	true;
	}

	if(event.arg!= null && event.arg.equals(owner.eventTag))
	{
		//select case on the last two digits of the event id
		
		switch(event.id% 100)
		{
		case	0:
		{
			//toggle list view
			
			if(!owner.loading)
				toggleList(true);
			
			break;
		}
		
		case	1:
		{
			//show previous item

			showItem(owner.currentIndex - 1);
			
			break;
		}
		
		case	2:
		{
			//show next item
			
			showItem(owner.currentIndex + 1);
			
			break;
		}		

		case	3:
		{
			//load stopped
			
			if(owner.loading)
			{
				releaseItem(owner.targetIndex);
				owner.targetIndex	= -1;
			}
			drawProgress(-1);
			drawStatus(0);
			if(owner.listMode)
				canvas.repaint();
			break;
		}

		case	4:
		{
			//load complete: show the item and preload its neighbour

			drawProgress(-1);
			owner.currentIndex = owner.targetIndex;

			// Passing listMode as the toggle flag switches list view off when an item finishes
			// loading; in item view it just redisplays.
			toggleList(owner.listMode);
			preloadNeighbour();
			
			break;
		}
		case	5:
		{
			//load started: show the gauge and the loading caption
			
			drawProgress(0);
			drawStatus(0);

			break;
		}
		case	6:
		{
			//show the requested item

			if(!owner.loading)
			{
				// While a load is running, pendingIndex is kept, so a later case 6 event can still
				// show it.
				showItem(owner.pendingIndex);
				owner.pendingIndex	= -1;
			}

			break;
		}
		case	7:
		{
			//progress update, amount carried in the event id above 7

			drawProgress(event.id - owner.eventProgress);

			break;
		}
		case 	8:
		{
			//disable all buttons
			
			for(int n= 0; n< buttonCount; n++)
			{
				buttons[n].setActive(false);
			}

			// Returns before updateButtons so every button stays disabled, as the run loop uses
			// this while reloading data.
			return true;
		}
		}

		// Before the first item is shown, currentIndex is -1 and the button states are left
		// untouched.
		if(owner.currentIndex > -1)
		{
			updateButtons();
		}

		return	true;
	}
	else return super.handleEvent(event);
} 

}
