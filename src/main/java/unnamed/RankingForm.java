package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class RankingForm extends Form implements CommandListener
{
	// UI ELEMENTS
	private ChoiceGroup rankingList;
	
	// HANDLER FOR SELECTIONS
	private PaymentHandler listener;
	
	private Command primaryCommand;
	private Command secondaryCommand;
	private int mode;
	
	public RankingForm( String title, PaymentHandler paymentHandler )
	{
		super( title );
		listener = paymentHandler;
		setCommandListener( this );
	}
	
	// MANAGE SELECTIONS
	public final void commandAction( Command c, Displayable d )
	{
		// mode records which screen is shown: 3 is the ranking list and 5 is the free-game offer.
		// Commands arriving in any other mode are ignored.
		if( mode == 3 )
		{
			if( c == primaryCommand )
			{
				listener.onRankingSelected( rankingList.getSelectedIndex() );
				return;
			}
			else if( c == secondaryCommand )
			{
				listener.onExit();
				return;
			}
		}
		else if( mode == 5 )
		{
			if( c == primaryCommand )
			{
				// play free app
				listener.onPlayFreeGame();
				return;
			}
			else
			{
				if( c == secondaryCommand )
				{
					listener.onExit();
				}
			}
		}
	}
	
	// DISPLAY RANKING MENU
	public final void showRanking( CredentialRecord[] leaderboard )
	{
		// Items and both old commands are removed first, so switching screens never leaves stale
		// entries or duplicate commands.
		deleteAll();
		// remove old commands
		if( primaryCommand != null )
		{
			removeCommand( primaryCommand );
		}
		if( secondaryCommand != null )
		{
			removeCommand( secondaryCommand );
		}
		primaryCommand = new Command( "确定", Command.OK, 1 );
		secondaryCommand = new Command( "退出", Command.CANCEL, 1 );
		addCommand( primaryCommand );
		addCommand( secondaryCommand );
		rankingList = new ChoiceGroup( "热门游戏排行榜：", Choice.EXCLUSIVE );
		append( rankingList );
		
		for( int i = 0; i < leaderboard.length; i++ )
		{
			// Entries are numbered from 1, e.g. "1)" followed by the account. An empty leaderboard
			// gives an empty list, and OK then reports index -1.
			rankingList.append( new StringBuffer().append( i + 1 ).append( ")" ).append( leaderboard[ i ].account ).toString(), null );
		}
		
		mode = 3;
	}
	
	// DISPLAY FREE GAME REWARD INFO
	public final void showFreeGameReward()
	{
		deleteAll();
		// remove old commands
		if( primaryCommand != null )
		{
			removeCommand( primaryCommand );
		}
		if( secondaryCommand != null )
		{
			removeCommand( secondaryCommand );
		}
		primaryCommand = new Command( "去看看", Command.OK, 1 );
		secondaryCommand = new Command( "不了", Command.CANCEL, 1 );
		addCommand( primaryCommand );
		addCommand( secondaryCommand );
		append( "恭喜你，你获得了1款免费的正版游戏，有时间现在就去选选看吧！（需要联网下载）" );
		mode = 5;
	}
}
