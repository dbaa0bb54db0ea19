package com.privenex.document.word.fragment;

/**
 * Constant holders; the values must match the engine's watermark and border codes and the keys
 * used by the activity reading the results.
 */
public interface PageBackgroundInterface {

	/** 테두리 종류 */
	public interface EV_BORDER_TYPE {
		/** 테두리 없음 */
		public static final int eEV_BORDER_NONE = 0;
		/** 그림자 있음 */
		public static final int eEV_BORDER_SHADOW = 2;
		/** 상자 테두리 */
		public static final int eEV_BORDER_BOX = 1;
	}

	/** 워터마크 종류
	 * @see EV.WATERMARK */
	public interface EV_WATERMARK_TYPE {
		/** 워터마크 없음 */
		public static final int eEV_WATERMARK_NONE = 0;
		/** 이미지 워터마크 */
		public static final int eEV_WATERMARK_IMAGE = 1;
		/** 텍스트 워터마크 */
		public static final int eEV_WATERMARK_TEXT = 2;
	}

	/** 페이지 배경 워터마크 사용자 설정 Result Bundling String */
	public interface PAGE_BG_WATERMARK_USER_RESULT {
		/** Resource Key for 종류 */
		final static String RESULT_SELECTOR = "watermark_selector";

		// Text
		/** Resource Key for 텍스트 */
		final static String RESULT_TEXT_STRING = "watermark_text_string";
		/** Resource Key for 글꼴 */
		final static String RESULT_TEXT_FONT = "watermark_text_font";
		/** Resource Key for 글꼴 크기 */
		final static String RESULT_TEXT_SIZE = "watermark_text_size";
		/** Resource Key for 글꼴 색 */
		final static String RESULT_TEXT_COLOR = "watermark_text_color";
		/** Resource Key for 반투명 */
		final static String RESULT_TEXT_TRANSLUCENT = "watermark_text_translucent";
		/** Resource Key for 배치 */
		final static String RESULT_TEXT_LAYOUT = "watermark_text_layout";

		// Image
		/** Resource Key for 이미지 파일 위치 */
		final static String RESULT_IMAGE_PATH = "watermark_image_path";
		/** Resource Key for 희미하게 */
		final static String RESULT_IMAGE_FAINTLY = "watermark_image_faintly";
		/** Resource Key for 배율 */
		final static String RESULT_IMAGE_SCALE = "watermark_image_scale";
	}

	/**
	 * Keys for the four border spacing values returned by the outline options.
	 */
	public interface PAGE_BG_OUTLINE_OPTION_RESULT {
		final static String RESULT_SPACE_TOP = "top_outline_space";
		final static String RESULT_SPACE_LEFT = "left_outline_space";
		final static String RESULT_SPACE_BOTTOM = "bottom_outline_space";
		final static String RESULT_SPACE_RIGHT = "right_outline_space";
	}
}
