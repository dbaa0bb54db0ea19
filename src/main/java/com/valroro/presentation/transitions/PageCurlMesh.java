/*
 * Draws a page transition as a 100 by 100 grid of tiles, each lifted along z by a per-tile random
 * factor that rises and falls with progress and sweeps across the columns. The whole grid is moved
 * by an origin uniform and rotated by up to pi about the vertical axis. Each frame rebuilds two
 * meshes: a front mesh textured with textures[0], and a back mesh with mirrored u coordinates and
 * opposite winding textured with textures[1]. Buffers and depth and cull state are set up on the
 * first step, and the GL states are disabled on the last step.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class PageCurlMesh extends TransitionEffect {
	@Override
	protected void onStep(boolean last)
	{
		float frame=clampUnit(progress);		
		// An odd direction reverses the column order. For example, x=0 gives startx 1-0.01-0 =
		// 0.99 instead of 0.
		int reverse=direction&1;
		float stepsize=1.0f/100.0f;
		
		if(!attributesBound) {
		    attributesBound = true;
		    
		    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		    GLES20.glEnable(GLES20.GL_CULL_FACE);
		    
   		    // 100 by 100 tiles times 6 vertices gives 60000 vertices, which matches the count
   		    // passed to drawQuad.
   		    vertices = new float [2][60000*floatsPerVertex];
   		    generated = new boolean[10000];
   		    xFlip = new float[10000];
   		    yFlip = new float[10000];
   		    zFlip = new float[10000];
   		    for(int i=0;i<10000;i++) {
   		    	generated[i]=false;
   		    	xFlip[i]=0.0f;
   		    	yFlip[i]=1.0f;
   		    	zFlip[i]=0.0f;
   		    }
   		    		
		    GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()],1.0f);
		}
				
		// Remaps frame 0.2..0.8 onto 0..1. For example, frame 0.5 gives (0.5-0.2)/0.6 = 0.5. A
		// frame below 0.2 gives a negative ff.
		float ff=((frame-0.2f)/(0.8f-0.2f));
		float angle=(float)(easeCurve(ff)*Math.PI);
		
		float posx=easeCurve(ff)*2.0f;
		// The lift is taken from the first half of ff while frame is at most 0.5, and mirrored
		// from 1-ff after that.
		float posz=frame<=0.5?easeCurve(ff*2.0f):easeCurve((1.0f-ff)*2.0f);
		Matrix4 top=new Matrix4();
		top.values = new float[]{
			1,0,0,0,
			0,1,0,0,
			0,0,1,0,
			0,0,-1,1
		};
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()],1-posx,0,posz*1,1);
		rotationMatrix=rotateMatrix(top,angle,new float[]{0,-1,0});
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()],1,false,rotationMatrix.values,0);
	
		int i=0;
		for(int y=0;y<100;y++) {
			float starty=(float)y/(float)100;
			for(int x=0;x<100;x++) {
				float startx=reverse==0?(float)x/(float)100:1-stepsize-(float)x/(float)100;
				
				float endy=starty+stepsize;
				float endx=startx+stepsize;
				
				float startx2=2*startx;
				// Tile corners span x 0..2 and y -1..1 in model space.
				float starty2=-1+2*starty;				
				float endx2=2*endx;
				float endy2=-1+2*endy;
				
				// Random depth factors are generated once per tile.
				if(generated[y*100+x]==false) {
					// xFlip takes values 0.0 to 0.9 in steps of tenths, and yFlip is -1, 0 or 1.
					// They are kept for later frames so that each tile keeps the same depth offset
					// from frame to frame.
					xFlip[y*100+x]=(float)((int)(Math.random()*32767)%10)/10.0f;
					yFlip[y*100+x]=(float)((int)(Math.random()*32767)%3-1);
				}
				
				// Later columns peak later, and values of 0.5 or more are folded back. Example:
				// frame 0.5 and x 50 give 0.625-0.2+0.1 = 0.525, which folds to 0.475.
				float fff=(1.25f*frame+(-0.2f)+(float)x/(float)100*0.2f);
				if(fff>=0.5) fff=1-fff;
				float zzz=easeCurve(fff*4.0f)*0.75f;
				// All four corners get the same z, so a tile stays flat and only moves in depth.
				// The factor xFlip+yFlip lies between -1 and 1.9.
				float posx3=startx2,posy3=starty2,posz3=xFlip[y*100+x]*zzz+yFlip[y*100+x]*zzz;
				float posx4=endx2,posy4=starty2,posz4=xFlip[y*100+x]*zzz+yFlip[y*100+x]*zzz;
				float posx5=startx2,posy5=endy2,posz5=xFlip[y*100+x]*zzz+yFlip[y*100+x]*zzz;
				float posx6=endx2,posy6=endy2,posz6=xFlip[y*100+x]*zzz+yFlip[y*100+x]*zzz;			
				
				
				float sx1=startx;
				float sy1=starty;
				float sx2=endx;
				float sy2=endy;
				
				
				float[] v1={posx3,posy3,posz3};
				float[] v2={posx5,posy5,posz5};
				float[] v3={posx4,posy4,posz4};
				float[] v4={posx6,posy6,posz6};
				
				float[] t1={sx1,sy1};
				float[] t2={sx1,sy2};
				float[] t3={sx2,sy1};
				float[] t4={sx2,sy2};				
				
				v1=appendVertex(v1,t1,1.0f);
				v2=appendVertex(v2,t2,1.0f);				
				v3=appendVertex(v3,t3,1.0f);
				v4=appendVertex(v4,t4,1.0f);				
					
				// Two triangles per tile: v1,v2,v4 and v1,v4,v3.
				setVertex(vertices[0],i+0,v1);
				setVertex(vertices[0],i+1,v2);
				setVertex(vertices[0],i+2,v4);
				setVertex(vertices[0],i+3,v1);
				setVertex(vertices[0],i+4,v4);
				setVertex(vertices[0],i+5,v3);

				// Back side: slightly offset in depth, with mirrored texture coordinates.
				float[] v33 = {startx2,starty2,posz3-0.00001f};
				float[] v223 = {startx2,endy2,posz5-0.00001f};				
				float[] v443 = {endx2,endy2,posz6-0.00001f};
				float[] v554 = {endx2,starty2,posz4-0.00001f};
				
				float[] t33 = {1.0f-startx, starty};
				float[] t223 = {1.0f-startx, endy};				
				float[] t443 = {1.0f-endx, endy};
				float[] t554 = {1.0f-endx, starty};				

				v33 = appendVertex(v33,t33,1.0f);
				v223 = appendVertex(v223,t223,1.0f);				
				v443 = appendVertex(v443,t443,1.0f);
				v554 = appendVertex(v554,t554,1.0f);
				
				setVertex(vertices[1],i+0,v33);
				setVertex(vertices[1],i+1,v443);
				setVertex(vertices[1],i+2,v223);
				setVertex(vertices[1],i+3,v33);
				// The writes to i+5 and i+4 come in swapped order. Only the slot each one fills
				// matters.
				setVertex(vertices[1],i+5,v443);
				setVertex(vertices[1],i+4,v554);
				i+=6;
						
				
					
				generated[y*100+x]=true;
			}
		}		
		
		drawQuad(GLES20.GL_TRIANGLES,vertices[0],60000,textures[0]);
		drawQuad(GLES20.GL_TRIANGLES,vertices[1],60000,textures[1]);
		
		// Undoes the depth test and face culling that were enabled on the first step.
		if(last==true)
		{
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_CULL_FACE);
		}
	}
	
	boolean[] generated;
	float[][] vertices;
	float[] xFlip;
	float[] yFlip;
	float[] zFlip;	
}
