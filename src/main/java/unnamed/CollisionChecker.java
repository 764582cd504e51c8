package unnamed;

import java.util.Vector;

public final class CollisionChecker
{
	static
	{
		new Vector();
	}
	
	public static GameCanvas currentGame;
	public static boolean demoPointHit = false;
	public static int demoPointX;
	public static int demoPointY;
	
	/**
	 * Runs every collision pass in a fixed order. Hero-on-enemy hits are resolved before
	 * enemy-on-hero, and traps before goods and triggers. Any exception stops the remaining checks
	 * for this frame only.
	 */
	public static final void updateCollisions( GameCanvas game, GameEventManager eventManager )
	{
		currentGame = game;
		try
		{
			collideWithDemoPoint();
			collideWithEnemy();					// hero attack enemy
			collideEnemyWithHero();			// enemy attack hero
			collideMissilesWithEnemies();
			collideHeroWithMissiles();
			collideWithDoor();
			collideHeroWithTrap();			// hero in trap
			collideEnemyWithTrap();		// enemy in trap
			collideWithGoods();
			collideWithTrigger();
		}
		catch( final Exception e )
		{
			e.printStackTrace();
			System.out.println( " updateCollision ============ " + e );
		}
	}
	
	private static void collideWithDemoPoint()
	{
		try
		{
			// Demo points are checked only while demoId is -1.
			if( GameCanvas.demoId != -1 ) { return; }
			if( DemoController.demoTriggers[ GameCanvas.currentScene ] != null )
			{
				// demoTriggers for a scene is a flat list of triples: trigger position, then the X
				// and Y passed on as the demo point. A length of 7 scans only two triples.
				for( int i = 0; i < DemoController.demoTriggers[ GameCanvas.currentScene ].length / 3; i++ )
				{
					// Once demoPointX holds 13 no further triple is matched, so the last stored
					// point stays in place.
					if( demoPointX != 13 )
					{
						// A triple matches while the player's props[3] lies in [start, start +
						// 50); at a start of 200 that covers 200 to 249.
						if( GameCanvas.players[ 0 ].props[ 3 ] >= DemoController.demoTriggers[ GameCanvas.currentScene ][ 3 * i ]
								&& GameCanvas.players[ 0 ].props[ 3 ] < DemoController.demoTriggers[ GameCanvas.currentScene ][ 3 * i ] + 50 )
						{
							
							demoPointHit = true;
							demoPointX = DemoController.demoTriggers[ GameCanvas.currentScene ][ 3 * i + 1 ];
							demoPointY = DemoController.demoTriggers[ GameCanvas.currentScene ][ 3 * i + 2 ];
							
							break;
						}
					}
				}
			}
			
			if( demoPointHit )
			{
				if( GameCanvas.players[ 0 ].props[ 4 ] == 0 )
				{
					// Event 12 is queued only once the player's props[4] reaches 0; until then
					// demoPointHit stays true and the stored point waits across frames.
					GameEventManager.enqueueEvent( 12, demoPointX, demoPointY );
					demoPointHit = false;
				}
			}
		}
		catch( final Exception e )
		{
			e.printStackTrace();
			System.out.println( "  collideWithDemoPoint ======== " + e + "  scene === " + GameCanvas.currentScene );
		}
	}
	
	private static void collideWithTrigger()
	{
		if( GameCanvas.triggers == null ) { return; }
		for( int i = 0; i < GameCanvas.triggers.length; i++ )
		{
			if( GameCanvas.triggers[ i ].isActive() )
			{
				final int[] heroBox = GameCanvas.players[ 0 ].getHitBox( false );
				// Besides overlapping, the player's depth (index 4) must be within 20 of the
				// trigger's props[5] + props[4].
				if( GameCanvas.triggers[ i ].collidesWithRect( heroBox )
						&& Math.abs( heroBox[ 4 ] - ( GameCanvas.triggers[ i ].props[ 5 ] + GameCanvas.triggers[ i ].props[ 4 ] ) ) <= 20 )
				{
					// A trigger fires once per entry: activated stays true while the player
					// remains inside and is cleared on leaving, so standing still does not fire it
					// again. Only the first newly entered trigger is taken per pass.
					if( GameCanvas.triggers[ i ].activated == false )
					{
						GameCanvas.triggerIndex = i;
						GameCanvas.players[ 0 ].lastAnimType = ( byte ) GameCanvas.triggers[ i ].props[ 1 ];
						GameCanvas.triggers[ i ].activated = true;
						break;
					}
				}
				else
				{
					GameCanvas.triggers[ i ].activated = false;
				}
			}
		}
	}
	
	public static final void collideWithEnemy()
	{
		final int[] rect = GameCanvas.players[ 0 ].getAttackArea();
		if( rect != null )
		{
			for( int i = 0; i < GameCanvas.actors.length; i++ )
			{
				// Each actor's invulnerable flag is reset before testing, so it is true after this
				// pass only for actors struck this frame.
				GameCanvas.actors[ i ].setInvulnerable( false );
				if( GameCanvas.actors[ i ].isActive() && GameCanvas.actors[ i ].canAct() )
				{
					final int[] foeBox = GameCanvas.actors[ i ].getHitBox( false );
					// Index 4 of each box is a depth value; boxes that overlap on screen count
					// only when their depths differ by 10 or less.
					if( isOverlapping( rect, foeBox ) && Math.abs( rect[ 4 ] - foeBox[ 4 ] ) <= 10 )
					{
						GameCanvas.players[ 0 ].setHitFlag( true );
						GameCanvas.actors[ i ].dataParams = GameCanvas.players[ 0 ].getAttackProperty();
						GameCanvas.actors[ i ].setInvulnerable( true );
						GameCanvas.players[ 0 ].playSfxByState();
					}
				}
			}
		}
	}
	
	public static final boolean isCollidingWithEnemy()
	{
		final int[] rect = GameCanvas.players[ 0 ].getReachBox( false );
		if( rect != null )
		{
			for( int i = 0; i < GameCanvas.actors.length; i++ )
			{
				if( GameCanvas.actors[ i ].isActive() )
				{
					final int[] foeBox = GameCanvas.actors[ i ].getHitBox( false );
					if( isOverlapping( rect, foeBox ) && Math.abs( rect[ 4 ] - foeBox[ 4 ] ) <= 10 )
					{
						return true;
					}
				}
			}
			return false;
		}
		
		return false;
	}
	
	public static final void collideEnemyWithHero()
	{
		try
		{
			for( int i = 0; i < GameCanvas.actors.length; i++ )
			{
				// Hit flags are cleared each frame for every actor, inactive ones included, before
				// new hits are set.
				GameCanvas.actors[ i ].setHitFlag( false );
				if( GameCanvas.actors[ i ].isActive() )
				{
					if( GameCanvas.actors[ i ].isUsingSkill() && GameCanvas.players[ 0 ].canActFull() )
					{
						final int[] attackBox = GameCanvas.actors[ i ].getAttackArea();
						if( attackBox != null )
						{
							final int[] rect = GameCanvas.players[ 0 ].getHitBox( false );
							if( isOverlapping( attackBox, rect ) && Math.abs( attackBox[ 4 ] - rect[ 4 ] ) <= 10 )
							{
								GameCanvas.actors[ i ].setHitFlag( true );
								GameCanvas.players[ 0 ].dataParams = GameCanvas.actors[ i ].getAttackProperty();
								GameCanvas.players[ 0 ].setInvulnerable( true );
							}
						}
					}
				}
			}
		}
		catch( final Exception e )
		{
			System.out.println( " = " + e );
		}
	}
	
	public static final void collideEnemyWithTrap()
	{
		try
		{
			if( GameCanvas.stageObjects == null ) { return; }
			for( int i = 0; i < GameCanvas.stageObjects.length; i++ )
			{
				if( GameCanvas.stageObjects[ i ].isActive() && StageObject.activeFrames[ GameCanvas.stageObjects[ i ].props[ 1 ] ] != -1 )
				{
					for( int j = 0; j < GameCanvas.actors.length; j++ )
					{
						if( GameCanvas.actors[ j ].isActive() && GameCanvas.actors[ j ].canAct() )
						{
							if( GameCanvas.stageObjects[ i ].canAct() )
							{
								final int[] rect = GameCanvas.stageObjects[ i ].getHitBox();
								if( rect != null )
								{
									final int[] foeBox = GameCanvas.actors[ j ].getHitBox( false );
									if( isOverlapping( rect, foeBox ) )
									{
										// The allowed depth gap comes from the trap's
										// getDepthTolerance(); allowAnyDistance() drops the depth test
										// entirely.
										if( Math.abs( rect[ 4 ] - foeBox[ 4 ] ) <= GameCanvas.stageObjects[ i ].getDepthTolerance() || GameCanvas.allowAnyDistance() )
										{
											GameCanvas.actors[ j ].dataParams = GameCanvas.stageObjects[ i ].getAttackProperty();
											GameCanvas.actors[ j ].setInvulnerable( true );
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch( final Exception e )
		{
			System.out.println( "enemycollideWidthTrap " + e );
		}
	}
	
	public static final void collideHeroWithTrap()
	{
		try
		{
			if( GameCanvas.stageObjects == null ) { return; }
			for( int i = 0; i < GameCanvas.stageObjects.length; i++ )
			{
				if( GameCanvas.stageObjects[ i ].isActive() )
				{
					final int[] rect = GameCanvas.stageObjects[ i ].getHitBox();
					final int[] heroBox = GameCanvas.players[ 0 ].getHitBox( false );
					// activeFrames of -1 marks a trap that does not harm. Only kind 22 of those
					// reacts to the player's attack, and every such trap sets flag 8 on the
					// player.
					if( StageObject.activeFrames[ GameCanvas.stageObjects[ i ].props[ 1 ] ] != -1 )
					{
						if( GameCanvas.players[ 0 ].isActive() && GameCanvas.players[ 0 ].canActFull() )
						{
							if( isOverlapping( rect, heroBox ) )
							{
								if( Math.abs( rect[ 4 ] - heroBox[ 4 ] ) <= GameCanvas.stageObjects[ i ].getDepthTolerance() || GameCanvas.allowAnyDistance() )
								{
									if( GameCanvas.stageObjects[ i ].canAct() )
									{
										GameCanvas.players[ 0 ].dataParams = GameCanvas.stageObjects[ i ].getAttackProperty();
										GameCanvas.players[ 0 ].setInvulnerable( true );
									}
								}
							}
						}
					}
					else
					{
						final int[] trapBox = GameCanvas.stageObjects[ i ].getBodyBox( false );
						if( trapBox != null )
						{
							if( GameCanvas.stageObjects[ i ].props[ 1 ] == 22 )
							{
								final int[] attackBox = GameCanvas.players[ 0 ].getAttackArea();
								if( isOverlapping( attackBox, trapBox ) && Math.abs( attackBox[ 4 ] - trapBox[ 4 ] ) <= 5 )
								{
									// Effect 15 is placed at the trap's position with height
									// raised by 13. If no free effect slot exists, the trap still
									// changes state without the effect.
									final short[] data = { 15, GameCanvas.stageObjects[ i ].props[ 3 ], GameCanvas.stageObjects[ i ].props[ 4 ], ( short ) ( GameCanvas.stageObjects[ i ].props[ 5 ] + 13 ), GameCanvas.players[ 0 ].props[ 6 ], 1 };
									final int j = GameCanvas.findFreeSlot( StaticObject.gameRef.sprites );
									if( j >= 0 )
									{
										StaticObject.gameRef.sprites[ j ].setup( j, data );
									}
									
									// Trap variant 0 moves to state 1, variant 1 to state 2, and
									// variant 2 spawns debris. Other variants only show the
									// effect.
									switch( GameCanvas.stageObjects[ i ].props[ 2 ] )
									{
										case 0:
											GameCanvas.stageObjects[ i ].setState( ( short ) 1 );
											break;
										
										case 1:
											GameCanvas.stageObjects[ i ].setState( ( short ) 2 );
											break;
										
										case 2:
											GameCanvas.stageObjects[ i ].spawnDebris();
											break;
									}
								}
							}
						}
						
						GameCanvas.players[ 0 ].setTouchingObject( true );
					}
				}
			}
		}
		catch( final Exception e )
		{
			System.out.println( "collideWidthTrap " + e );
		}
	}
	
	public static final void collideWithGoods()
	{
		try
		{
			for( int i = 0; i < GameCanvas.goodsEffects.length; i++ )
			{
				final int[] rect = GameCanvas.goodsEffects[ i ].getBounds();
				if( rect != null && GameCanvas.goodsEffects[ i ].isActive() && GameCanvas.goodsEffects[ i ].props[ 8 ] == 1 )
				{
					final int[] heroBox = GameCanvas.players[ 0 ].getHitBox( false );
					if( isOverlapping( rect, heroBox ) && Math.abs( rect[ 4 ] - heroBox[ 4 ] ) <= 10 )
					{
						
						// Kinds 25 and 26 add to stat 8, and kinds 27 and 28 add to stat 1, using
						// scoreValues 0 to 3. Any other kind is counted in goodsCounts only while
						// the current task is the target one.
						if( GameCanvas.goodsEffects[ i ].props[ 1 ] == 26 )
						{
							GameCanvas.players[ 0 ].addStat( 8, GoodsEffect.scoreValues[ 1 ] );
						}
						else if( GameCanvas.goodsEffects[ i ].props[ 1 ] == 28 )
						{
							GameCanvas.players[ 0 ].addStat( 1, GoodsEffect.scoreValues[ 3 ] );
						}
						else if( GameCanvas.goodsEffects[ i ].props[ 1 ] == 25 )
						{
							GameCanvas.players[ 0 ].addStat( 8, GoodsEffect.scoreValues[ 0 ] );
						}
						else if( GameCanvas.goodsEffects[ i ].props[ 1 ] == 27 )
						{
							GameCanvas.players[ 0 ].addStat( 1, GoodsEffect.scoreValues[ 2 ] );
						}
						else
						{
							if( TaskManager.getCurrentIndex() == GameCanvas.currentTask )
							{
								GameCanvas.players[ 0 ].goodsCounts[ GameCanvas.goodsEffects[ i ].props[ 1 ] ]++;
							}
						}
						
						// Clearing props[8] stops the item from being collected again while it
						// fades out.
						GameCanvas.goodsEffects[ i ].props[ 8 ] = 0;
						GameCanvas.goodsEffects[ i ].fadingOut = true;
					}
				}
			}
		}
		catch( final Exception e )
		{
			System.out.println( "collideWidthGoods  err :: " + e );
			e.printStackTrace();
		}
	}
	
	public static final void collideMissilesWithEnemies()
	{
		for( int i = 0; i < GameCanvas.enemies.length; i++ )
		{
			final int[] rect = GameCanvas.enemies[ i ].getHitBox();
			if( rect != null )
			{
				// targetSide 0 hits only actors, 1 hits only the hero, and 2 hits both; the same
				// value is checked again in collideHeroWithMissiles.
				if( GameCanvas.enemies[ i ].targetSide == 0 || GameCanvas.enemies[ i ].targetSide == 2 )
				{
					for( int j = 0; j < GameCanvas.actors.length; j++ )
					{
						if( GameCanvas.actors[ j ].isActive() && GameCanvas.actors[ j ].canAct() )
						{
							final int[] foeBox = GameCanvas.actors[ j ].getHitBox( false );
							if( isOverlapping( rect, foeBox ) && Math.abs( rect[ 4 ] - foeBox[ 4 ] ) <= 10 )
							{
								GameCanvas.enemies[ i ].hit = true;
								GameCanvas.actors[ j ].dataParams = GameCanvas.enemies[ i ].getAttackProperty();
								GameCanvas.actors[ j ].setInvulnerable( true );
							}
						}
					}
				}
			}
		}
	}
	
	public static final void collideHeroWithMissiles()
	{
		if( GameCanvas.collisionsPaused ) { return; }
		for( int i = 0; i < GameCanvas.enemies.length; i++ )
		{
			if( GameCanvas.enemies[ i ].isActive() && GameCanvas.players[ 0 ].canActFull() )
			{
				if( GameCanvas.enemies[ i ].targetSide == 1 || GameCanvas.enemies[ i ].targetSide == 2 )
				{
					final int[] rect = GameCanvas.enemies[ i ].getHitBox();
					// These checks return rather than skip, so all later missiles in the list go
					// untested this frame.
					if( GameCanvas.enemies[ i ].props[ 1 ] == 20 && GameCanvas.enemies[ i ].targetSide == 1 ) { return; }
					if( GameCanvas.enemies[ i ].props[ 1 ] == 22 ) { return; }
					if( rect != null )
					{
						final int[] heroBox = GameCanvas.players[ 0 ].getHitBox( false );
						if( isOverlapping( rect, heroBox ) )
						{
							if( Math.abs( rect[ 4 ] - heroBox[ 4 ] ) <= 10 || GameCanvas.allowAnyDistance() )
							{
								GameCanvas.enemies[ i ].hit = true;
								GameCanvas.players[ 0 ].dataParams = GameCanvas.enemies[ i ].getAttackProperty();
								GameCanvas.players[ 0 ].setInvulnerable( true );
							}
						}
					}
				}
			}
		}
	}
	
	public static final void collideWithDoor()
	{
		try
		{
			if( GameCanvas.players[ 0 ].chasing ) { return; }
			if( GameCanvas.doors == null ) { return; }
			for( int i = 0; i < GameCanvas.doors.length; i++ )
			{
				if( GameCanvas.doors[ i ].isActive() )
				{
					if( GameCanvas.doors[ i ].props[ 1 ] == 0 )
					{
						if( isOverlapping( GameCanvas.players[ 0 ].getHitBox( false ), GameCanvas.doors[ i ].getHitBox( false ) ) )
						{
							// Scenes 0 and 2 always allow the door. Other scenes need
							// canEnterDoor(). Only doors with props[1] of 0 are checked.
							switch( GameCanvas.currentScene )
							{
								case 0:
									GameEventManager.enqueueEvent( 3, i, 0 );
									break;
								case 2:
									GameEventManager.enqueueEvent( 3, i, 0 );
									break;
								default:
									if( GameCanvas.canEnterDoor() )
									{
										GameEventManager.enqueueEvent( 3, i, 0 );
									}
									break;
							}
						}
					}
				}
			}
		}
		catch( final Exception e )
		{
			System.out.println( "  collideWithDoor ======= " + e );
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// UTILITY TO CHECK IF 2 BOXES OVERLAP
	public static final boolean isOverlapping( final int[] rect, final int[] other )
	{
		if( rect == null || other == null )
		{
			return false;
		}
		
		// Boxes are {x, y, width, height, depth}. Edges that only touch do not count: x 0 width 10
		// against x 10 gives false.
		if( rect[ 0 ] < other[ 0 ] + other[ 2 ]
				&& rect[ 0 ] + rect[ 2 ] > other[ 0 ]
				&& rect[ 1 ] < other[ 1 ] + other[ 3 ]
				&& rect[ 1 ] + rect[ 3 ] > other[ 1 ]
		)
		{
			return true;
		}
		
		return false;
	}
	
	public static final boolean isOverlappingWithTolerance( final int[] rect, final int[] other, final int tolerance )
	{
		if( rect == null || other == null )
		{
			return false;
		}
		// Same as isOverlapping, but the depth gap limit is passed in as tolerance.
		if( rect[ 0 ] < other[ 0 ] + other[ 2 ]
				&& rect[ 0 ] + rect[ 2 ] > other[ 0 ]
				&& rect[ 1 ] < other[ 1 ] + other[ 3 ]
				&& rect[ 1 ] + rect[ 3 ] > other[ 1 ]
				&& Math.abs( rect[ 4 ] - other[ 4 ] ) <= tolerance )
		{
			return true;
		}
		
		return false;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
}
