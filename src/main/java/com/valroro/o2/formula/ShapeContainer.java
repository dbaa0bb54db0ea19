/*
 * Holds one container record whose child record class is chosen from the header's record type just
 * before its body is read, plus eight typed slots for related records that start out null.
 * beforeRead must run once the header is known, because it switches on header.recordType.
 */
package com.valroro.o2.formula;

class ShapeContainer extends WrapperRecord3 {
   public ShapeContainer() {
      fillInfo = null;
      lineInfo = null;
      shadowInfo = null;
      textInfo = null;
      blipInfo = null;
      geometryInfo = null;
      fillStyle = null;
      effectInfo = null;
   }
   
   @Override
   public void beforeRead() {
      OfficeArtRecord child = null;
      // Three record type values map to ExtentRecord, TwoIntBox and IdRangeRecord; any other type
      // leaves the new child null.
      switch (header.recordType) {
         case 61458: {
            child = new ExtentRecord();
            break;
         }
         
         case 61460: {
            child = new TwoIntBox();
            break;
         }
         
         case 61463: {
            child = new IdRangeRecord();
            break;
         }
         
         default: {
            break;
         }
      }
      // Releasing the previous child first lets the same container be read again without keeping
      // the old child alive.
      if (this.child != null) {
         this.child.release();
         this.child = null;
      }
      this.child = child;
      if (child != null)
         child.parent = this;
   }
   
   @Override
   public void onDealloc() {
   
   }
   
   public RectangleRecord fillInfo = null;
   public FlagsRecord4 lineInfo = null;
   public OptionRecord shadowInfo = null;
   public EndRecord textInfo = null;
   public TextRunTableView blipInfo = null;
   public ClientDataRecord geometryInfo = null;
   public IntRectBox fillStyle = null;
   public GenericBox effectInfo = null;
}
