/* Stand-in for AppIntro (com.github.paolorotolo:appintro): the served 4.1.0 lacks SliderPage and AppIntroFragment.newInstance(SliderPage), which the app calls, and the versions that have them are not served. */
package com.github.paolorotolo.appintro.model;

/** What one intro slide shows: a title and an image. */
public class SliderPage {
    private CharSequence title;
    private int imageDrawable;

    public CharSequence getTitle() { return title; }
    public void setTitle(CharSequence title) { this.title = title; }
    public int getImageDrawable() { return imageDrawable; }
    public void setImageDrawable(int imageDrawable) { this.imageDrawable = imageDrawable; }
}
