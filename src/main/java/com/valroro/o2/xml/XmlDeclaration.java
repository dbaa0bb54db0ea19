/*
 * Holds the text of an XML declaration in its own char array, which DeclarationHandler indexes
 * into, together with default version "1.0" and encoding "UTF-8" strings and two XmlElement
 * objects, versionInfo and encodingDecl, that the handler fills. parse writes those two elements
 * in order to a PaddingWriter, and onDealloc releases everything the object holds.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class XmlDeclaration
  extends RefCounted
{
  public char[] buffer;
  public int bufferLength;
  public TextString version;
  public TextString encoding;
  public XmlElement versionInfo;
  public XmlElement encodingDecl;
  
  public XmlDeclaration()
  {
    buffer = null;
    bufferLength = 0;
    version = null;
    encoding = null;
    versionInfo = null;
    encodingDecl = null;
    
    bufferLength = 0;
    buffer = null;
    
    version = BinaryIo.stringOrDefault("1.0", false, 
      FormatConstants.TriState._invalid_bool);
    encoding = BinaryIo.stringOrDefault("UTF-8", 
      false, FormatConstants.TriState._invalid_bool);
    
    versionInfo = new XmlElement(null, 
      0, false, true);
    encodingDecl = new XmlElement(null, 
      0, false, false);
  }
  
  public XmlDeclaration(TextString paramTextString)
  {
    buffer = null;
    bufferLength = 0;
    version = null;
    encoding = null;
    versionInfo = null;
    encodingDecl = null;
    
    bufferLength = BinaryIo.lengthOf2(paramTextString);
    // The buffer is sized exactly to the string and receives a copy of its chars, so handler
    // offsets into it stay valid independently of the argument.
    buffer = new char[bufferLength];
    
    paramTextString.copyToChars(buffer);
    
    version = BinaryIo.stringOrDefault("1.0", false, 
      FormatConstants.TriState._invalid_bool);
    encoding = BinaryIo.stringOrDefault("UTF-8", 
      false, FormatConstants.TriState._invalid_bool);
    
    versionInfo = new XmlElement(null, 
      0, false, true);
    encodingDecl = new XmlElement(null, 
      0, false, false);
  }
  
  public XmlElement getVersionInfo()
  {
    return versionInfo;
  }
  
  public boolean parse(PaddingWriter paramPaddingWriter, FormatConstants.TriState paramTriState)
  {
    boolean bool = false;
    // Sets the encoding attribute on versionInfo before writing it; encodingDecl is written only
    // if that first write succeeded.
    versionInfo.setAttribute("encoding", new TextString("UTF-8"));
    
    bool = versionInfo.consumeWithFlags(paramPaddingWriter, paramTriState);
    
    if (bool)
    {
      bool = encodingDecl.consumeWithFlags(paramPaddingWriter, paramTriState);
    }
    return bool;
  }
  
  public XmlElement getEncodingDecl()
  {
    return encodingDecl;
  }
  
  @Override
  public void onDealloc()
  {
    buffer = null;
    if (encoding != null)
    {
      encoding.release();
      encoding = null;
    }
    if (version != null)
    {
      version.release();
      version = null;
    }
    if (versionInfo != null)
    {
      versionInfo.release();
      versionInfo = null;
    }
    if (encodingDecl != null)
    {
      encodingDecl.release();
      encodingDecl = null;
    }
  }
}
