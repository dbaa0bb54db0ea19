package com.privenex.document;

public class ChartTypeDefine
{
    /**
     * Chart Image 리스트
     */
    public static enum ChartTypeList
    {
        /**
         * The enum is ordered, and ordinal() gives None 0, Verticalbar 1, and so on, so new
         * entries belong only at the end if ordinals are used as indices.
         */
        None,                               // 해당이미지없음
        /**
         * Entries marked Align begin a chart family and the List entries after them are its
         * variants; keep each family together in order.
         */
        Verticalbar,                        // Align(세로 막대)
        Stacked_Verticalbar,                // List(누적 세로 막대)
        Percent_Stacked_Verticalbar,        // List(100% 기준 누적 세로 막대)
        Verticalbar_3d,                     // Align(세로 막대(3차원))
        Stacked_Verticalbar_3d,             // List(누적 세로 막대(3차원))
        Percent_Stacked_Verticalbar_3d,     // List(100% 기준 누적 세로 막대(3차원))
        Column_3d,                          // 열이미지
        Horizontalbar,                      // Align(가로 막대) 
        Stacked_Horizontalbar,              // List(누적 가로 막대)
        Percent_Stacked_Horizontalbar,      // List(100% 기준 누적 가로 막대)
        Horizontalbar_3d,                   // Align(가로 막대(3차원))
        Stacked_Horizontalbar_3d,           // List(누적 가로 막대(3차원))
        Percent_Stacked_Horizontalbar_3d,   // List(100% 기준 누적 가로 막대(3차원))
        Area,                               // Align(영역형)
        Stacked_Area,                       // List(누적 영역형)
        Percent_Stacked_Area,               // List(100% 기준 누적 영역형)
        Area_3d,                            // List(영역형(3차원))
        Stacked_Area_3d,                    // List(누적 영역형(3차원))
        Percent_Stacked_Area_3d,            // List(100% 기준 누적 영역형(3차원))
        Pie,                                // Align(원형)
        Pie_Of_Pie,                         // List(원형에서 원형)
        Bar_Of_Pie,                         // List(원형에서 가로 막대)
        Pie_3d,                             // List(원형(3차원))
        Doughnut,                           // List(도넛형)
        Scatter,                                    // Align(분산형)
        Smooth_Line_Marker_Scatter,                 // List(선이 있고 표식이 있는 분산형)
        Smooth_Line_Scatter,                        // List(선이 있는 분산형)
        Straight_Line_Marker_Scatter,               // List(곧선이 있고 표식이 있는 분산형)
        Straight_Line_Scatter,                      // List(곧선이 있는 분산형)
        Bubble,                                     // List(버블형)
        Bubble_3d,                                  // List(3차원 버블형)
        Hle_Stock,                                  // Align(고가-저가-종가형)
        Mhle_Stock,                                 // List(시가-고가-저가-종가형)
        Vhle_Stock,                                 // List(거래량-고가-저가-종가형)
        VMhle_Stock,                                // List(거래량-시가-고가-저가-종가형)        
        Surface,                                    // List(표면형 색상 채우기)
        Wire_Surface,                               // List(표면형 색상 채우기없음)
        Contour_Surface,                            // List(등고선형 표면형 색상 채우기)
        Wire_Contour_Surface,                       // List(등고선형 표면형 색상 채우기없음)
        Radar,                                      // Align(방사형)                      
        Marker_Radar,                               // List(표식이 있는 방사형)                            
        Filled_Radar,                               // List(채우기가 있는 방사형)                          
        Line,                                       // Align(꺾은선형)
        Stacked_Line,                               // List(누적 꺾은선형)
        Percent_Line,                               // List(100% 기준으로 누적된 꺾은선형)        
        Marker_Line,                                // List(표식이 있는 꺾은선형)
        Stacked_Marker_Line,                        // List(표식이 있는 누적 꺾은선형)
        Percent_Marker_Line,                        // List(표식이 있는 100% 기준으로 누적된 꺾은선형)
        /**
         * Line_3d is the last entry, ordinal 48; Column_3d at 7 is a single image and carries no
         * Align or List mark.
         */
        Line_3d,                                    // 3차원 꺾은선형
    };
}
