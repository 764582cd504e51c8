package unnamed;

public final class EnemyAi extends StaticObject {

	public int accel = 0;
	public int velocity = 0;
	
	/**
	 * Scripted motion keyed by props[14] and the stage frame counter; props[3] and props[4] are
	 * moved per frame, props[2] is switched, props[8] toggles, and props[7] = -1 is set at a fixed
	 * frame.
	 */
	public final void update() {
		switch(this.props[14]) {
		case 0:
			switch (this.props[2]) {
			case 0:
				if (GameStage.frame < 15) this.props[3] -= 10;
				if (GameStage.frame > 26) this.props[3] += 10;
				break;
			case 1:
				if (GameStage.frame < 85) this.props[3] -= 10;
				if (GameStage.frame > 94) this.props[3] += 10;
				break;
			}
			break;
			
		case 3:
			if(GameStage.frame < 54) this.props[2] = 0;
			else if(GameStage.frame < 61) this.props[2] = 1;
			else if(GameStage.frame <93) this.props[2] = 0;
			else if(GameStage.frame == 93) this.props[7] = -1;
			break;
			
		case 4:
			if(GameStage.frame < 45) this.props[3] -= 10;
			if(GameStage.frame < 64 && GameStage.frame > 57) this.props[2] = 1;
			this.props[8] = 1;
			// After frame 64, props[8] alternates between 1 and 0 every frame, a blink, until
			// frame 69.
			if(GameStage.frame > 64 && (GameStage.frame % 2 == 0)) this.props[8] = 0;
			if(GameStage.frame == 69) this.props[7] = -1;
			break;
			
		case 5:
			if(GameStage.frame < 44) this.props[3] -= 10;
			else if(GameStage.frame < 47) {
				this.props[2] = 2;
				this.props[3] -= 4;
				this.props[4] += 7;
			} else if(GameStage.frame < 53) this.props[2] = 3;
			if(GameStage.frame > 64 && GameStage.frame < 69) {
				this.props[2] = 1;
				if(GameStage.frame % 2 == 0) this.props[3]++;
				else this.props[3]--;
			}
			this.props[8] = 1;
			if(GameStage.frame >= 69  && GameStage.frame < 75 && GameStage.frame % 2 == 0) this.props[8] = 0;
			if(GameStage.frame == 75) this.props[7] = -1;
			break;
		
		case 2:
			switch (this.props[2]) {
			case 0:
				this.props[3] += 24;
				break;
			}
			break;
		case 6:
		case 8:
			if(GameStage.frame < 50) {
				this.props[3] -= 5;
			} else {
				this.props[2] = 1;
			}
			if(GameStage.frame > 64 && GameStage.frame < 69) {
                if(GameStage.frame % 2 == 0){
                	this.props[3]++;
                } else {
                	this.props[3]--;
                }
            }
			this.props[8] = 1;
			if(GameStage.frame >= 69  && GameStage.frame < 75 && GameStage.frame % 2 == 0) this.props[8] = 0;
			if(GameStage.frame == 75) this.props[7] = -1;
			break;
		case 7:
			if(GameStage.frame < 47) {
				this.props[3] -= 4;
				this.props[4] += 7;
			}
			if(GameStage.frame > 64 && GameStage.frame < 69) {
                if(GameStage.frame % 2 == 0){
                	this.props[3]++;
                } else {
                	this.props[3]--;
                }
            }
            
			this.props[8] = 1;
			if(GameStage.frame >= 69  && GameStage.frame < 75 && GameStage.frame % 2 == 0) this.props[8] = 0;
			if(GameStage.frame == 75) this.props[7] = -1;
			break;
			
		case 14:
			if(GameStage.frame > 99 &&   GameStage.frame < 115) this.props[3] += 10;
			if(variant == 2){
				if(GameStage.frame == 125) this.props[2] = 1;
				if(GameStage.frame == 140) {
					accel = 4;
					velocity = -32;
				}
				if(GameStage.frame > 142) {
					this.props[3] += 6;
					// Velocity starts at -32 and grows by 4 per frame, so props[4] first decreases
					// then increases, stopping once velocity reaches 20.
					if(velocity < 20) this.props[4] += velocity += accel;
				}
			} else {
				if(GameStage.frame > 124 && GameStage.frame < 140) {
					this.props[3] += 9;
					this.props[4] -= 6;
				}
			}
			break;
		case 15:
		case 17:
			switch(variant) {
			case 0:
				this.props[3] += 2;
				this.props[4] += 11;
				break;
			case 1:
				this.props[3] += 27;
				break;
			case 2:
				if(GameStage.frame == 142) {
					accel = 4;
					velocity = -32;
				}
				if(GameStage.frame > 142) {
					// Same arc as case 14 but stops at velocity 28, a longer fall.
					if(velocity < 28) {
						this.props[3] += 4;
						this.props[4] += velocity += accel; 
					}
				}
			}
			break;
		case 16:
			this.props[3] += 4;
			break;
		}
	}

}
