import java.awt.Component;
import java.awt.Event;
import java.awt.Image;
import java.awt.image.ImageObserver;

/*-------------------------------------------------------------------------
				slide items
-------------------------------------------------------------------------*/

class sshow21d
implements ImageObserver	{

private sshow21		owner;
private Component	target;
private int		result;

//graphic, caption, link, ident, text
String			prop[];
Image			image;

sshow21d(sshow21 owner, String prop[], int count)
{
	//copy, the parser reuses its array for the next item

	this.owner	= owner;
	this.prop	= new String[count];

	for(int n= 0; n< count; n++)
	{
		this.prop[n]	= prop[n];
	}
}


String getCaption()
{
	return prop[1];
}


String getIdent()
{
	return prop[3];
}


String getLink()
{
	return prop[2];
}


int load(Component target, boolean show)
{
	//start or go on loading the graphic; returns 4 when it is there,
	//3 when it failed, else 5 and, when shown, imageUpdate reports the rest

	if(prop[0].length()<= 0)
		return owner.eventLoaded;

	if(image== null)
	{
		image	= owner.getImage(owner.getCodeBase(), prop[0]);

		// prepareImage is true when the image is already complete, so no callback will follow
		if(target.prepareImage(image, this))
			result	= owner.eventLoaded;
	}

	synchronized(this)
	{
		// a finished load returns its 4 or 3 on every later call
		if(result!= 0)
			return result;

		if(show)
			this.target	= target;
	}
	return owner.eventLoading;
}


public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
{
	//progress while rows arrive, then one 4 (complete) or 3 (stopped)

	Component panel;
	// rows received times 100 on top of eventProgress: y 10, height 5 gives eventProgress + 1500
	int id		= owner.eventProgress + 100* (y + height);

	synchronized(this)
	{
		// callbacks for a released or replaced image are dropped, and false stops them
		if(img!= image)
			return false;

		if((flags & (ALLBITS | FRAMEBITS))!= 0)
			id	= result	= owner.eventLoaded;

		else if((flags & (ERROR | ABORT))!= 0)
			id	= result	= owner.eventStopped;

		else if((flags & SOMEBITS)== 0)
			return true;

		panel	= target;

		if(result!= 0)
			target	= null;
	}

	if(panel!= null)
	{
		//the panel's lock: a released item posts nothing more

		synchronized(panel)
		{
			if(img== image)
				panel.postEvent(new Event(owner, id, owner.eventTag));
		}
	}
	return result== 0;
}


void release()
{
	//release the graphic: forget it before the flush aborts its load

	Image old;

	synchronized(this)
	{
		old	= image;
		image	= null;
		target	= null;
		result	= 0;
	}

	// the flush runs outside the lock, since it can call imageUpdate, which takes it
	if(old!= null)
		old.flush();
}


void reset()
{
	//back to how it was before any load

	release();
}

}
