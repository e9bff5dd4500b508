import java.awt.Scrollbar;

/*-------------------------------------------------------------------------
				scrollbar
-------------------------------------------------------------------------*/

class sshow21e
extends Scrollbar	{

sshow21e(int value, int visible, int maximum)
{
	//vertical, over 0..maximum; the panel reads its 1.0 scroll events

	super(VERTICAL, value, visible, 0, maximum);
}

}
