import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/*-------------------------------------------------------------------------
				item view and list view
-------------------------------------------------------------------------*/

class sshow21b
extends Canvas	{

private sshow21		owner;
private sshow21a	panel;
private int		margin;
private int		offset;
private sshow21d	item;

sshow21b(sshow21 owner, sshow21a panel, int width, int height, int margin)
{
	this.owner	= owner;
	this.panel	= panel;
	this.margin	= margin;

	resize(width, height);
}


void setItem(sshow21d item)
{
	//the item that item view shows

	this.item	= item;
}


void resetScroll()
{
	//after a switch of views: range the scrollbar over the content, back to the top

	int height	= size().height;

	// visible is the canvas height and the maximum is never below it, so short content cannot
	// scroll; drawContent(null) only measures
	panel.scrollBar.setValues(0, height, 0,
		Math.max(drawContent(null), height));

	scrollTo(0);
}


void scrollTo(int value)
{
	//scroll the content up by value pixels

	offset	= value;
	repaint();
}


public void paint(Graphics g)
{
	Dimension d	= size();

	g.setColor(owner.colors[0]);
	g.fillRect(0, 0, d.width, d.height);

	if(owner.icons[1]!= null)
		g.drawImage(owner.icons[1], margin, margin, this);

	// set after the icon is drawn, so scrolled text cannot spill into the margins
	g.clipRect(margin, margin, d.width - margin* 2, d.height - margin* 2);
	g.setFont(owner.fonts[0]);
	g.setColor(owner.colors[1]);

	drawContent(g);
}


/**
 * paint fills the whole canvas itself, so skipping the default clear avoids a flash of background
 * between frames
 */
public void update(Graphics g)
{
	paint(g);
}


private int rowHeight()
{
	//the taller of the icon and the text

	int height	= getFontMetrics(owner.fonts[0]).getHeight();

	if(owner.icons[0]!= null)
		height	= Math.max(height, owner.icons[0].getHeight(this));

	return height;
}


private int drawContent(Graphics g)
{
	//lay out the current view, drawing it unless g is null;
	//returns the height of the content with its margins

	FontMetrics metrics	= getFontMetrics(owner.fonts[0]);
	int top			= margin - offset;
	int y			= top;

	if(owner.listMode)
	{
		//one row per item: icon, then caption

		int height	= rowHeight();

		// measuring with g null skips the rows; the return below computes their height without
		// drawing
		for(int n= 0; g!= null && n< owner.items.size(); n++, y+= height)
		{
			int left	= margin;

			if(owner.icons[0]!= null)
			{
				g.drawImage(owner.icons[0], left,
					y + (height - owner.icons[0].getHeight(this))/ 2, this);

				left	+= owner.icons[0].getWidth(this) + margin;
			}
			g.drawString(((sshow21d)owner.items.elementAt(n)).getCaption(), left,
				y + (height - metrics.getHeight())/ 2 + metrics.getAscent());
		}
		// 3 items of 16 pixel rows with margin 4 give 3*16 + 8 = 56
		return owner.items.size()* height + margin* 2;
	}

	if(item== null)
		return 0;

	//graphic and text, placed by deflayout: tens the arrangement, ones the alignment

	Image image		= item.image;
	// getWidth and getHeight give -1 while the size is still unknown, so an unloaded graphic takes
	// no room
	int imageWidth		= image!= null ? Math.max(image.getWidth(this), 0) : 0;
	int imageHeight		= image!= null ? Math.max(image.getHeight(this), 0) : 0;
	// align 0, 1, 2 shifts by none, half or all of the spare width: 200 wide, a 100 pixel line
	// centred starts 50 in
	int align		= owner.defaultLayout% 10;
	int textLeft		= margin;
	int textWidth		= size().width - margin* 2;
	int imageLeft		= textLeft;

	switch(owner.defaultLayout/ 10)
	{
	case 1:
		//graphic above the text

		imageLeft	+= (textWidth - imageWidth)* align/ 2;

		if(imageHeight> 0)
			y	+= imageHeight + margin;
		break;

	case 2:
		//graphic at the left, text beside it

		if(imageWidth> 0)
		{
			textLeft	+= imageWidth + margin;
			textWidth	-= imageWidth + margin;
		}
		break;

	// every tens digit other than 1 or 2 ends here
	default:
		//graphic at the right, text beside it

		imageLeft	+= textWidth - imageWidth;

		if(imageWidth> 0)
			textWidth	-= imageWidth + margin;
	}

	if(g!= null && image!= null)
		g.drawImage(image, imageLeft, top, this);

	//the paragraph character starts a new line and is not drawn

	String text	= item.prop[4];
	int start	= 0;
	int end;

	do
	{
		// a paragraph of '\0' turns splitting off, so the whole text is one paragraph
		end	= owner.paragraph!= '\0' ? text.indexOf(owner.paragraph, start) : -1;

		StringTokenizer st	= new StringTokenizer(
			end< 0 ? text.substring(start) : text.substring(start, end), " ");

		String line	= "";

		//wrap at word boundaries to the width left for the text

		while(true)
		{
			String word	= st.hasMoreTokens() ? st.nextToken() : null;
			String longer	= line.length()> 0 && word!= null ? line + " " + word : word;

			// a word goes onto an empty line even when wider than textWidth, so one long word
			// overflows rather than looping; an empty paragraph still takes one line
			if(word== null || line.length()> 0 &&
				metrics.stringWidth(longer)> textWidth)
			{
				if(g!= null)
					g.drawString(line, textLeft + (textWidth -
						metrics.stringWidth(line))* align/ 2, y + metrics.getAscent());

				y	+= metrics.getHeight();
				line	= word;
			}
			else line	= longer;

			if(word== null)
				break;
		}
		// after the last paragraph end is -1, so start becomes 0 and the loop stops
		start	= end + 1;
	}
	while(end>= 0);

	// the image can be taller than the text: top 4, text ending at 54 and a 90 pixel image give 90
	// + 8 = 98
	return Math.max(y, top + imageHeight) - top + margin* 2;
}


private int rowAt(int y)
{
	//the list row under y, or -1

	int row	= (y + offset - margin)/ rowHeight();

	return y + offset>= margin && row< owner.items.size() ? row : -1;
}


private boolean hasLink()
{
	return !owner.listMode && item!= null && item.getLink().length()> 0;
}


public boolean mouseMove(Event event, int x, int y)
{
	if(owner.listMode)
		owner.setHandCursor(rowAt(y)>= 0);

	return true;
}


public boolean mouseEnter(Event event, int x, int y)
{
	if(hasLink())
	{
		owner.setHandCursor(true);
		panel.drawStatus(1);
	}
	return true;
}


public boolean mouseExit(Event event, int x, int y)
{
	owner.setHandCursor(false);

	if(hasLink())
		panel.drawStatus(0);

	return true;
}


public boolean mouseDown(Event event, int x, int y)
{
	if(owner.listMode)
	{
		//show the item of the row, case 6 leaves the list view

		int row	= rowAt(y);

		if(row>= 0)
		{
			owner.pendingIndex	= row;
			panel.postEvent(new Event(owner, owner.eventShowPending, owner.eventTag));
		}
	}
	else if(hasLink())
	{
		try
		{
			owner.getAppletContext().showDocument(
				new URL(owner.getDocumentBase(), item.getLink()), owner.defaultTarget);
		}
		catch(MalformedURLException e) {}
	}
	return true;
}

}
