package com.valroro.o2.formula;

/**
 * Helpers of the binary presentation (ppt) side of the slide shapes: the placeholder kinds of
 * the PlaceholderAtom records and the shape placeholder types they stand for.
 */
class ShapeHelper2
{
    /** The shape placeholder type of a PlaceholderAtom's placeholder kind. */
    public static PresentationTypes.PlaceholderType placeholderTypeToShapeType(TextEnums.PlaceholderType kind)
    {
        if (kind == null)
            return PresentationTypes.PlaceholderType._st_other;
        switch (kind) {
            case PT_MasterTitle: return PresentationTypes.PlaceholderType._st_master_title;
            case PT_MasterBody: return PresentationTypes.PlaceholderType._st_master_body;
            case PT_MasterCenterTitle: return PresentationTypes.PlaceholderType._st_master_center_title;
            case PT_MasterSubTitle: return PresentationTypes.PlaceholderType._st_master_sub_title;
            case PT_MasterNotesSlideImage: return PresentationTypes.PlaceholderType._st_master_notes_slide_image;
            case PT_MasterNotesBody: return PresentationTypes.PlaceholderType._st_master_notes_body;
            case PT_MasterDate: return PresentationTypes.PlaceholderType._st_master_date;
            case PT_MasterSlideNumber: return PresentationTypes.PlaceholderType._st_master_slide_number;
            case PT_MasterFooter: return PresentationTypes.PlaceholderType._st_master_footer;
            case PT_MasterHeader: return PresentationTypes.PlaceholderType._st_master_header;
            case PT_NotesSlideImage: return PresentationTypes.PlaceholderType._st_notes_slide_image;
            case PT_NotesBody: return PresentationTypes.PlaceholderType._st_notes_body;
            case PT_Title: return PresentationTypes.PlaceholderType._st_title;
            case PT_Body: return PresentationTypes.PlaceholderType._st_body;
            case PT_CenterTitle: return PresentationTypes.PlaceholderType._st_center_title;
            case PT_SubTitle: return PresentationTypes.PlaceholderType._st_sub_title;
            case PT_VerticalTitle: return PresentationTypes.PlaceholderType._st_vertical_title;
            case PT_VerticalBody: return PresentationTypes.PlaceholderType._st_vertical_body;
            case PT_Object: return PresentationTypes.PlaceholderType._st_object;
            case PT_Graph: return PresentationTypes.PlaceholderType._st_graph;
            case PT_Table: return PresentationTypes.PlaceholderType._st_table;
            case PT_ClipArt: return PresentationTypes.PlaceholderType._st_clip_art;
            case PT_OrgChart: return PresentationTypes.PlaceholderType._st_org_chart;
            case PT_Media: return PresentationTypes.PlaceholderType._st_media;
            case PT_VerticalObject: return PresentationTypes.PlaceholderType._st_vertical_object;
            case PT_Picture: return PresentationTypes.PlaceholderType._st_picture;
            default: return PresentationTypes.PlaceholderType._st_other;
        }
    }

    /**
     * The placeholder kind written in a PlaceholderAtom for a shape placeholder type; the centred
     * body counts as a body, the notes text as the notes body and the slide number as the master's.
     */
    public static TextEnums.PlaceholderType toPlaceholderKind(PresentationTypes.PlaceholderType type)
    {
        if (type == null)
            return TextEnums.PlaceholderType.PT_None;
        switch (type) {
            case _st_title: return TextEnums.PlaceholderType.PT_Title;
            case _st_body: return TextEnums.PlaceholderType.PT_Body;
            case _st_center_title: return TextEnums.PlaceholderType.PT_CenterTitle;
            case _st_center_body: return TextEnums.PlaceholderType.PT_Body;
            case _st_notes: return TextEnums.PlaceholderType.PT_NotesBody;
            case _st_master_title: return TextEnums.PlaceholderType.PT_MasterTitle;
            case _st_master_body: return TextEnums.PlaceholderType.PT_MasterBody;
            case _st_master_center_title: return TextEnums.PlaceholderType.PT_MasterCenterTitle;
            case _st_master_sub_title: return TextEnums.PlaceholderType.PT_MasterSubTitle;
            case _st_master_notes_slide_image: return TextEnums.PlaceholderType.PT_MasterNotesSlideImage;
            case _st_master_notes_body: return TextEnums.PlaceholderType.PT_MasterNotesBody;
            case _st_master_date: return TextEnums.PlaceholderType.PT_MasterDate;
            case _st_master_slide_number: return TextEnums.PlaceholderType.PT_MasterSlideNumber;
            case _st_master_footer: return TextEnums.PlaceholderType.PT_MasterFooter;
            case _st_master_header: return TextEnums.PlaceholderType.PT_MasterHeader;
            case _st_notes_slide_image: return TextEnums.PlaceholderType.PT_NotesSlideImage;
            case _st_notes_body: return TextEnums.PlaceholderType.PT_NotesBody;
            case _st_sub_title: return TextEnums.PlaceholderType.PT_SubTitle;
            case _st_vertical_title: return TextEnums.PlaceholderType.PT_VerticalTitle;
            case _st_vertical_body: return TextEnums.PlaceholderType.PT_VerticalBody;
            case _st_object: return TextEnums.PlaceholderType.PT_Object;
            case _st_graph: return TextEnums.PlaceholderType.PT_Graph;
            case _st_table: return TextEnums.PlaceholderType.PT_Table;
            case _st_clip_art: return TextEnums.PlaceholderType.PT_ClipArt;
            case _st_org_chart: return TextEnums.PlaceholderType.PT_OrgChart;
            case _st_media: return TextEnums.PlaceholderType.PT_Media;
            case _st_vertical_object: return TextEnums.PlaceholderType.PT_VerticalObject;
            case _st_picture: return TextEnums.PlaceholderType.PT_Picture;
            case _st_slide_number: return TextEnums.PlaceholderType.PT_MasterSlideNumber;
            default: return TextEnums.PlaceholderType.PT_None;
        }
    }

    /** Date, footer, header and slide number placeholders are quarter size; the others full size. */
    public static TextEnums.HandoutSlideScale shapeTypeToSlideSize(PresentationTypes.PlaceholderType type)
    {
        if (type == PresentationTypes.PlaceholderType._st_master_date
                || type == PresentationTypes.PlaceholderType._st_master_footer
                || type == PresentationTypes.PlaceholderType._st_master_header
                || type == PresentationTypes.PlaceholderType._st_master_slide_number
                || type == PresentationTypes.PlaceholderType._st_slide_number)
            return TextEnums.HandoutSlideScale.PS_Quarter;
        return TextEnums.HandoutSlideScale.PS_Full;
    }
}
