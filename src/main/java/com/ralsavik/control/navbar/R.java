package com.ralsavik.control.navbar;

public final class R {
    public static final class attr {
        /**  Determine the position of the buttons according to the values / none-both-left-right. 
         *these values exist in the styleable NavigationBar array.
         */
        public static final int buttonsPosition=0x7f010027;
        /** the background drawable of the Main View. 
         * 	this values exist in the styleable NavigationBar array. 
         */
        public static final int backgroundDrawable=0x7f01002d;
        /**  the text size of the header text. 
         * 	this values exist in the styleable NavigationBar array. 
         * */
        public static final int headerTextSize=0x7f01002e;
        /**  The button drawable of the left button 
         *this values exist in the styleable NavigationBar array.
         */
        public static final int leftButtonDrawable=0x7f010029;
        /**  determine if the navigation bar has a margin from all directions 
         *this values exist in the styleable NavigationBar array.
         */
        public static final int isMargin=0x7f010032;
        /**  the font family of the text.
         * this values exist in the styleable LHTTextView array.
         */
        public static final int fontFamily=0x7f010026;
        /**  The button drawable of the right button 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int rightButtonDrawable=0x7f01002c;
        /**  The text Style of the header . 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int headerTextStyle=0x7f010030;
        /**  determine if the navigation bar should have a shadow.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int shouldHaveShadow=0x7f010033;
        /**  the text of the header . 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int headerText=0x7f01002f;
        /**  the font family of the header text.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int headerFontFamily=0x7f010031;
        /**  the name of the callback method when we click on the right button.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int rightButtonCallBackMethodName=0x7f01002b;
        /**  The margin values the will be used on the left button 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int leftButtonMargin=0x7f01002a;
        /**the name of the callback method when we click on the left button.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int leftButtonCallBackMethodName=0x7f010028;
    }
    public static final class dimen {
        public static final int text_extra_extra_large=0x7f0b0004;
        public static final int padding_small=0x7f0b0000;
        public static final int padding_medium=0x7f0b0001;
        public static final int padding_large=0x7f0b0003;
        public static final int padding_medium_large=0x7f0b0002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a8;
        public static final int back_button=0x7f020013;
        public static final int navbar=0x7f0200d8;
        public static final int back_button_transparent=0x7f020014;
        public static final int ic_action_search=0x7f0200a6;
        public static final int arrow=0x7f020011;
        public static final int icon=0x7f0200ad;
    }
    public static final class id {
        public static final int bold=0x7f080023;
        public static final int left=0x7f080021;
        public static final int navbar_with_two_buttons_base_layout=0x7f0800a5;
        public static final int italic=0x7f080024;
        public static final int navbar_with_left_button_base_layout=0x7f0800a2;
        public static final int none=0x7f080003;
        public static final int headerText=0x7f0800a3;
        public static final int no=0x7f080025;
        public static final int right=0x7f080022;
        public static final int both=0x7f080020;
        public static final int linearLayout=0x7f0800af;
        public static final int yes=0x7f080026;
        public static final int navbar_with_right_button_base_layout=0x7f0800a4;
        public static final int nav_bar=0x7f0801ba;
        public static final int leftButton=0x7f08004a;
        public static final int rightButton=0x7f08004b;
        public static final int normal=0x7f080005;
    }
    public static final class layout {
        public static final int header_with_one_button_right_side=0x7f03001a;
        public static final int main=0x7f030024;
        public static final int header_with_two_buttons=0x7f03001b;
        public static final int header_with_one_button_left_side=0x7f030019;
        public static final int activity_test=0x7f030004;
        public static final int header_without_button=0x7f03001c;
        public static final int xml_control=0x7f030069;
    }
    public static final class string {
        public static final int app_name=0x7f07002d;
        public static final int hello_world=0x7f07002e;
        public static final int menu_settings=0x7f07002f;
        public static final int title_activity_test=0x7f070030;
        public static final int hello=0x7f07002c;
    }
    public static final class style {
        public static final int normalText=0x7f060005;
        public static final int boldText=0x7f060006;
        public static final int italicText=0x7f060007;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a NavigationBar.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #NavigationBar_buttonsPosition com.ralsavik.control.navbar:buttonsPosition}</code></td><td>  Determine the position of the buttons according to the values / none-both-left-right.</td></tr>
         * <tr><td><code>{@link #NavigationBar_backgroundDrawable com.ralsavik.control.navbar:backgroundDrawable}</code></td><td> the background drawable of the Main View. </td></tr>
         * <tr><td><code>{@link #NavigationBar_headerTextSize com.ralsavik.control.navbar:headerTextSize}</code></td><td> the text size of the header text. </td></tr>
         * <tr><td><code>{@link #NavigationBar_leftButtonDrawable com.ralsavik.control.navbar:leftButtonDrawable}</code></td><td>  The button drawable of the left button </td></tr>
         * <tr><td><code>{@link #NavigationBar_isMargin com.ralsavik.control.navbar:isMargin}</code></td><td>  determine if the navigation bar has a margin from all directions </td></tr>
         * <tr><td><code>{@link #NavigationBar_rightButtonDrawable com.ralsavik.control.navbar:rightButtonDrawable}</code></td><td>  The button drawable of the right button </td></tr>
         * <tr><td><code>{@link #NavigationBar_headerTextStyle com.ralsavik.control.navbar:headerTextStyle}</code></td><td> The text Style of the header . </td></tr>
         * <tr><td><code>{@link #NavigationBar_headerText com.ralsavik.control.navbar:headerText}</code></td><td>  the text of the header . </td></tr>
         * <tr><td><code>{@link #NavigationBar_headerFontFamily com.ralsavik.control.navbar:headerFontFamily}</code></td><td>  the font family of the header text. </td></tr>
         * <tr><td><code>{@link #NavigationBar_rightButtonCallBackMethodName com.ralsavik.control.navbar:rightButtonCallBackMethodName}</code></td><td>  the name of the callback method when we click on the right button.</td></tr>
         * <tr><td><code>{@link #NavigationBar_leftButtonMargin com.ralsavik.control.navbar:leftButtonMargin}</code></td><td>  The margin values the will be used on the left button </td></tr>
         * <tr><td><code>{@link #NavigationBar_leftButtonCallBackMethodName com.ralsavik.control.navbar:leftButtonCallBackMethodName}</code></td><td>the name of the callback method when we click on the left button.</td></tr>
         * <tr><td><code>{@link #NavigationBar_shouldHaveShadow com.ralsavik.control.navbar:shouldHaveShadow}</code></td><td>  determine if the navigation bar should have a shadow. </td></tr>
         * </table>
         * @see #NavigationBar_buttonsPosition
         * @see #NavigationBar_leftButtonCallBackMethodName
         * @see #NavigationBar_leftButtonDrawable
         * @see #NavigationBar_leftButtonMargin
         * @see #NavigationBar_rightButtonCallBackMethodName
         * @see #NavigationBar_rightButtonDrawable
         * @see #NavigationBar_backgroundDrawable
         * @see #NavigationBar_headerTextSize
         * @see #NavigationBar_headerText
         * @see #NavigationBar_headerTextStyle
         * @see #NavigationBar_headerFontFamily
         * @see #NavigationBar_isMargin
         * @see #NavigationBar_shouldHaveShadow
         */
        public static final int[] NavigationBar={
                0x7f010027,  0x7f010028,  0x7f010029,
                0x7f01002a,  0x7f01002b,  0x7f01002c,
                0x7f01002d,  0x7f01002e,  0x7f01002f,
                0x7f010030,  0x7f010031,  0x7f010032,0x7f010033
        };
        /**
         * Attributes that can be used with a LHTTextView.
         * @see #LHTTextView_fontFamily
         */
        public static final int[] LHTTextView={
                0x7f010026
        };
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#buttonsPosition}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  Determine the position of the buttons according to the values / none-both-left-right. 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_buttonsPosition = 0;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#shouldHaveShadow}
         * attribute's value can be found in the {@link #NavigationBar} array.
         * @attr description
         * determine if we should have a shadow in the navbar view.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_shouldHaveShadow = 12;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#backgroundDrawable}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         * the background drawable of the Main View.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_backgroundDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#headerTextSize}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *the text size of the header text.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_headerTextSize = 7;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#leftButtonDrawable}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  The button drawable of the left button 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_leftButtonDrawable = 2;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#isMargin}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  determine if the navigation bar has a margin from all directions 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_isMargin = 11;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#fontFamily}
         * attribute's value can be found in the {@link #LHTTextView} array.
         *
         * @attr description
         *  the font family of the text.
         * this values exist in the styleable LHTTextView array.
         */
        public static final int LHTTextView_fontFamily = 0;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#rightButtonDrawable}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  The button drawable of the right button 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_rightButtonDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#headerTextStyle}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  The text Style of the header 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_headerTextStyle = 9;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#headerText}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         * the text of the header.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_headerText = 8;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#headerFontFamily}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  the font family of the header text.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_headerFontFamily = 10;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#rightButtonCallBackMethodName}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  the name of the callback method when we click on the right button.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_rightButtonCallBackMethodName = 4;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#leftButtonMargin}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         *  The margin values the will be used on the left button 
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_leftButtonMargin = 3;
        /**
         * <p>This symbol is the offset where the {@link com.ralsavik.control.navbar.R.attr#leftButtonCallBackMethodName}
         * attribute's value can be found in the {@link #NavigationBar} array.
         *
         * @attr description
         * the name of the callback method when we click on the left button.
         * this values exist in the styleable NavigationBar array.
         */
        public static final int NavigationBar_leftButtonCallBackMethodName = 1;
    }
}
