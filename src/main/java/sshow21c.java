import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

/*-------------------------------------------------------------------------
				buttons
-------------------------------------------------------------------------*/

class sshow21c
extends Canvas	{

private sshow21		owner;
private sshow21a	panel;
private int		index;
private boolean		active		= true;
private boolean		pressed		= false;

sshow21c(sshow21 owner, sshow21a panel, int width, int height, int n)
{
	//button n: 0 list view, 1 previous, 2 next, 3 stop

	this.owner	= owner;
	this.panel	= panel;
	index		= n;

	resize(width, height);
}


void setActive(boolean status)
{
	//enable or disable, repainting only on a change

	if(active!= status)
	{
		active	= status;
		// clearing pressed means a button disabled mid-press posts nothing on release
		pressed	= false;
		repaint();
	}
}


public void paint(Graphics g)
{
	Dimension d	= size();
	int x		= d.width/ 2;
	int y		= d.height/ 2;

	g.setColor(owner.colors[3]);
	g.fillRect(0, 0, d.width, d.height);

	//raised edge, sunken while pressed

	g.draw3DRect(0, 0, d.width - 1, d.height - 1, !pressed);

	// the glyph is in the text colour only while active; disabled it is a darker panel colour
	g.setColor(active ? owner.colors[1] : owner.colors[3].darker());

	switch(index)
	{
	case 0:
	{
		//list view: three short bars

		for(int n= -1; n< 2; n++)
		{
			g.fillRect(x - 5, y + n* 4 - 1, 11, 2);
		}
		break;
	}

	case 1:
	case 2:
	{
		//previous and next: triangles pointing left and right

		int tip		= index== 1 ? -3 : 3;
		// previous: tip -3 gives points x+3, x+3, x-3, pointing left; next mirrors them
		int xs[]	= { x - tip, x - tip, x + tip };
		int ys[]	= { y - 6, y + 6, y };

		g.fillPolygon(xs, ys, 3);
		break;
	}

	default:
		//stop: square

		g.fillRect(x - 4, y - 4, 9, 9);
	}
}


public boolean mouseEnter(Event event, int x, int y)
{
	panel.drawLabel(index, true);

	// the hand shows only on an active button, but leaving always clears it
	if(active)
		owner.setHandCursor(true);

	return true;
}


public boolean mouseExit(Event event, int x, int y)
{
	panel.drawLabel(index, false);
	owner.setHandCursor(false);

	return true;
}


public boolean mouseDown(Event event, int x, int y)
{
	if(active)
	{
		pressed	= true;
		repaint();
	}
	return true;
}


public boolean mouseUp(Event event, int x, int y)
{
	//a released press hands the button's index to the panel

	if(pressed)
	{
		pressed	= false;
		repaint();

		// the event id is the button index 0 to 3
		panel.postEvent(new Event(owner, index, owner.eventTag));
	}
	return true;
}

}
