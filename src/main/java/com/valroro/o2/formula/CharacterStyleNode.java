/*
 * A character-property node whose parent properties come from the marker found on the referenced
 * item, or null when no item is referenced; it reports the character-style parent kind.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CharacterStyleNode extends CharacterProperties2 {
  public CharacterStyleNode (RefCounted wrapper)
  { super(wrapper);

  }

  @Override
  public CharacterProperties2 getParentCharacterProperties()
  { ScoreItem parent = getRef();
    return parent != null ? parent.findMarker() : null;
  }

  @Override
  public FormatEnums.CharacterStyleParent getStyleParent()
  { return FormatEnums.CharacterStyleParent._character_style_parent_character; }

  @Override
  public void onDealloc()
  {

  }
}
