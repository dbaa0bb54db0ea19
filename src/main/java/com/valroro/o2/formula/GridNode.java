package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class GridNode extends FormatRule {
   // width and height hold the last column and row index, not the counts
   public byte width;
   public char height;
   public ObjectVector cells;

   public GridNode() {
      this.width = '\u0000';
      this.height = '\u0000';
      this.cells = null;
   }

   public TextString toText(ParseCursor cursor) {
      TextString result = null;
      EditableString builder = BinaryIo.newTextBuilder();
      TextString comma = new TextString(",");
      TextString semicolon = new TextString(";");
      boolean complete = true;

      // rows are separated by ';', columns by ','
      for(int row = 0; complete && row <= this.height; ++row) {
         if (row > 0) {
            if (builder == null) {
               builder = new EditableString();
            }

            BinaryIo.appendIfPresent(builder, semicolon);
         }

         ObjectVector rowCells = (ObjectVector)BinaryIo.itemAt(this.cells, row);

         for(char column = 0; complete && column <= (this.width & 0xFF); ++column) {
            if (column > 0) {
               if (builder == null) {
                  builder = new EditableString();
               }

               BinaryIo.appendIfPresent(builder, comma);
            }

            Token token = (Token)BinaryIo.itemAt(rowCells, (int)column);
            TextString cellText = token.toText();
            if (cellText == null) {
               complete = false;
            } else {
               if (builder == null) {
                  builder = new EditableString();
               }

               BinaryIo.appendIfPresent(builder, cellText);
               if (cellText != null) {
                  cellText.release();
               }
            }
         }
      }

      if (complete) {
         if (builder == null) {
            builder = new EditableString();
         }

         BinaryIo.prependValue(builder, new TextString("{"));
         if (builder == null) {
            builder = new EditableString();
         }

         BinaryIo.appendIfPresent(builder, new TextString("}"));
         result = builder;
      } else if (builder != null) {
         builder.release();
         builder = null;
      }

      return result;
   }

   public boolean read(LittleEndianReader reader) {
      this.width = BinaryIo.readByte(reader);
      this.height = BinaryIo.readChar2(reader);
      this.cells = BinaryIo.createCleared();
      boolean ok = true;

      for(int row = 0; ok && row <= this.height; ++row) {
         ObjectVector rowCells = BinaryIo.createCleared();
         BinaryIo.insertItem(this.cells, (RefCounted)rowCells, false);

         for(char column = 0; ok && column <= (this.width & 0xFF); ++column) {
            Token token = null;
            // each cell starts with its value type
            byte type = BinaryIo.readByte(reader);
            switch(type) {
            case 0:
               token = new IntToken();
               break;
            case 1:
               token = new NumberToken2();
               break;
            case 2:
               token = new StringToken();
               break;
            case 4:
               token = new BoolToken2();
               break;
            case 16:
               token = new ErrorToken();
               break;
            default:
               ok = false;
            }

            if (ok) {
               ok = token.readBody(reader);
               if (ok) {
                  BinaryIo.insertItem(rowCells, token, true);
               }

               if (token != null) {
                  token.release();
               }
            }
         }
      }

      return ok;
   }

   public boolean matches(PaddingWriter writer) {
      boolean ok;
      if (BinaryIo.writeByte(writer, this.width) && BinaryIo.writeChar2(writer, this.height)) {
         ok = true;
      } else {
         ok = false;
      }

      for(int row = 0; ok && row <= this.height; ++row) {
         ObjectVector rowCells = (ObjectVector)BinaryIo.itemAt(this.cells, row);

         for(char column = 0; ok && column <= (this.width & 0xFF); ++column) {
            Token token = (Token)BinaryIo.itemAt(rowCells, (int)column);
            ok = token.writeToken(writer);
         }
      }

      return ok;
   }

   @Override
   public void onDealloc() {
      BinaryIo.releaseList(this.cells);
      if (this.cells != null) {
         this.cells.release();
         this.cells = null;
      }

   }
}
