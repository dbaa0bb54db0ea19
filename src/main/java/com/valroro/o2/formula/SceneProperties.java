/*
 * Parses an element into four optional children: a:backdrop, a:camera, a:extLst and a:lightRig.
 * Each is built by its own type's factory when the inherited parse passes the child to addChild.
 * Any other child is left to EffectBase.addChild. onDealloc releases each field that was set and
 * clears it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class SceneProperties extends EffectBase
{
	public Backdrop backdrop;
	public Camera2 camera;
	public OutlineExtensionList extLst;
	public LightRig lightRig;
	
	public SceneProperties(XmlElement node0)
	{
		super(node0);
		backdrop = null;
		camera = null;
		extLst = null;
		lightRig = null;
	}
	
	public static SceneProperties parse(XmlElement node0, RefHolder ctx) {
		SceneProperties temp = new SceneProperties(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		// Matching is by exact qualified name after casting the child to QualifiedName. A repeated
		// child replaces the stored field.
		if(((QualifiedName) node0).equalsName("a:backdrop")) {
			this.backdrop = Backdrop.parseBackdrop(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:camera")) {
			this.camera = Camera2.parseCamera(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:extLst")) {
			this.extLst = OutlineExtensionList.create(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:lightRig")) {
			this.lightRig = LightRig.parseLightRig(node0, ctx);
			return true;
		}
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {
		// Clearing each field after release keeps a repeated onDealloc from releasing the same
		// object twice.
		if(this.backdrop != null) {
			this.backdrop.release();
			this.backdrop = null;
		}
		if(this.camera != null) {
			this.camera.release();
			this.camera = null;
		}
		if(this.extLst != null) {
			this.extLst.release();
			this.extLst = null;
		}
		if(this.lightRig != null) {
			this.lightRig.release();
			this.lightRig = null;
		}
	}
}
