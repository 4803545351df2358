/*
 * Builds a report form in which the report type spinner decides which indicator checkboxes appear,
 * alongside start and end time fields filled from a date-time picker and two mutually exclusive
 * delivery choices. Choosing a type rebuilds the checkboxes through ReportTypeCheck, stores them
 * in checks and records typePosition. The statistics button collects the checked boxes through
 * StatisticsInfo, uses their labels as series titles, pairs each title with one shared set of
 * random dates and its own random values from RandomDataInfo, and starts the chart screen that
 * AverageTemperatureChart builds. The scope button opens IGSMapActivity and cancel closes the
 * screen.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorrelix.android.tfms.ui.AverageTemperatureChart;
import com.lorrelix.android.ui.DateTimePickerDialog;
import com.lorrelix.android.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/***
 * 统计报表,兼容统计图
 * 
 */
public class StatisticsReport extends BaseActivity{
    /**
     * Checkboxes of the currently selected report type; replaced on every spinner selection and
     * read when statistics are requested.
     */
    private CheckBox[] checks;
    private LinearLayout zhibiaoContent;
    private EditText startTime;
    private EditText endTime;
    private Spinner reportType;
    private CheckBox emailBox;
    private CheckBox nortelBox;
    private EditText nortelEdit;
    private EditText emailEdit ;
    private Button cancel;
    private Button dingzhi;
    private Button scopeBtn;
    private Button tongji;
    
    boolean isSelete = true;

    
    /**
     * Order must match the rows of ReportTypeCheck.check_Str, since the same spinner position
     * indexes both.
     */
    private static  String[] arr = {"C网性能报表","WIFI性能报表","故障单报表"};
    ArrayAdapter<String> adaptertype;
    
    /**
     * Spinner position of the last selected report type.
     */
    private int typePosition;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.statistics_report);
        
        this.reportType = (Spinner)this.findViewById(R.id.reportType);
        this.startTime = (EditText)this.findViewById(R.id.startTime);
        this.endTime = (EditText)this.findViewById(R.id.endTime);
        this.emailEdit = (EditText)this.findViewById(R.id.email);
        this.nortelEdit = (EditText)this.findViewById(R.id.nortel);
        this.zhibiaoContent = (LinearLayout)this.findViewById(R.id.zhibiaoContent);
        this.emailBox = (CheckBox)this.findViewById(R.id.emailCheck);
        this.nortelBox = (CheckBox)this.findViewById(R.id.nortelCheck);
        this.scopeBtn = (Button)this.findViewById(R.id.scopeBtn);
        this.dingzhi = (Button)this.findViewById(R.id.dingzhiBtn);
        this.tongji = (Button)this.findViewById(R.id.tongjiBtn);
        this.cancel = (Button)this.findViewById(R.id.cancelBtn);
        // Both edits start disabled; each is enabled only when its own checkbox gets checked.
        this.nortelEdit.setEnabled(false);
        this.emailEdit.setEnabled(false);
        initInfo();
   }

    private void initInfo()
    {
          //将可选内容与ArrayAdapter连接起来
        adaptertype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);

     //设置下拉列表的风格
        adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

     //将adapter添加到spinner中
        this.reportType.setAdapter(adaptertype);
        this.reportType.setPrompt("请选择");
        // Spinner also reports its initial selection, which fills the checkbox area for the first
        // type without user action.
        this.reportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                ReportTypeCheck t = new ReportTypeCheck(position);
                typePosition = position;
                CheckBox[] cs = t.getCheckBoxs();
                checks = cs;
                // Each selection creates new CheckBox objects, so the old set is removed first;
                // otherwise both sets would stack in the layout.
                zhibiaoContent.removeAllViews();
                for(CheckBox c:cs)
                {                 
                    LinearLayout.LayoutParams lp1 = 
                        new LinearLayout.LayoutParams(
                               LinearLayout.LayoutParams.WRAP_CONTENT, 
                               LinearLayout.LayoutParams.WRAP_CONTENT);
                    try {
                        
                        zhibiaoContent.addView(c,lp1);
                        
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                 
                }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
        
        
        this.emailBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the checked transition acts: checking email unchecks nortelBox and swaps
                // which edit is enabled, while unchecking changes nothing, so at most one box
                // stays checked and the edits keep their last state.
                if(isChecked)
                {
                    nortelBox.setChecked(!isChecked);
                    nortelEdit.setEnabled(!isChecked);
                    emailEdit.setEnabled(isChecked);
                }
            }});
        nortelBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Mirror of the email listener: checking nortelBox unchecks the email box, whose
                // own listener then ignores the unchecked event.
                if(isChecked)
                {
                    nortelEdit.setEnabled(isChecked);
                    emailBox.setChecked(!isChecked);
                    emailEdit.setEnabled(!isChecked);
                }
            }});
        
        // TYPE_NULL stops the soft keyboard from editing the field, so its text is set only
        // through the picker opened on click.
        startTime.setInputType(InputType.TYPE_NULL);
        startTime.setOnClickListener(new View.OnClickListener(){
            
            @Override
            public void onClick(View v)
            {
               DateTimePickerDialog dateDialog = new DateTimePickerDialog(
                       StatisticsReport.this, 
                       new DateTimePickerDialog.OnDateTimeSetListener()
                       {
                           @Override
                           public void onDateTimeSet(DateTimePickerDialog dialog,
                                   Date date)
                           {
                               // Text is in year-month-day hour:minute:second form on a 24-hour
                               // clock, built with a new formatter in the default locale on each
                               // pick.
                               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                               startTime.setText(sdf.format(date));
                           }
                       });
                dateDialog.show(); 
                
            }
        });
        
        endTime.setInputType(InputType.TYPE_NULL);
        endTime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
               DateTimePickerDialog dateDialog = new DateTimePickerDialog(
                       StatisticsReport.this, 
                       new DateTimePickerDialog.OnDateTimeSetListener()
                       {
                           @Override
                           public void onDateTimeSet(DateTimePickerDialog dialog,
                                   Date date)
                           {
                              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                              endTime.setText(sdf.format(date));
                           }
                       });
                dateDialog.show();                  
            }
        });
        
        this.scopeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent();
                i.setClass(StatisticsReport.this, IGSMapActivity.class);
                startActivity(i);
            }
        });
        
        this.dingzhi.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                Util.showToastShort("定制功能 正在调试中....");
                
            }});
        
        this.tongji.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
              // The titles come from the checkboxes in checks, which the last spinner selection
              // installed.
              StatisticsInfo statistics = new StatisticsInfo(typePosition);
              RandomDataInfo random = new RandomDataInfo();
              
              String[] titles = statistics.getTitles();
              // If no indicator is checked, titles has length 0 and the button opens nothing.
              if(titles!= null && titles.length >0)
              {
              
                  List<Date[]>  list = new ArrayList<Date[]>();
                  List<double[]> valueList = new ArrayList<double[]>();
                  // Every series shares this one date array, so all lines use the same x dates
                  // while values are drawn fresh per series.
                  Date[] date = random.getSeriesDates();
                  for(int i = 0;i < titles.length ;i ++)
                  {
                      list.add(date);
                      valueList.add(random.getSeriesValues());
                  }
                  
                  AverageTemperatureChart chart = new AverageTemperatureChart(titles,list,valueList);
                  
                  Intent intent = chart.execute(StatisticsReport.this);
                  startActivity(intent);
              }
            }
            });
        
        this.cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                finish();
            } 
            });
    }

    /**
     * Each construction makes new CheckBox views for one row of check_Str; position 1, for
     * example, yields three boxes.
     */
    class ReportTypeCheck
    {
        CheckBox[] checks ;
        
        String[][] check_Str = {{"掉话率","呼建成功率","DO掉线率","DO无线连接成功率"},{"关联成功率","AP可用率","流量占比"},{"故障率"}};

        public ReportTypeCheck(int position)
        {
              CheckBox ch1; 
             // position must be 0 to 2, the row count of check_Str; it comes from the spinner over
             // arr, which has the same three entries.
             checks = new CheckBox[check_Str[position].length];
             
            for(int i = 0 ;i <check_Str[position].length;i ++)
            {
                ch1 = new CheckBox(StatisticsReport.this); 
                ch1.setTextSize(14);
                ch1.setText(check_Str[position][i]); 
                ch1.setHeight(30);
                ch1.setWidth(260);
                ch1.setPadding(55, 0, 0, 0);
                // setHeight, setWidth and setPadding take pixel values, so the boxes keep the same
                // pixel size on every screen density.
                ch1.setTextColor(getResources().getColor(R.color.black));
                checks[i] = ch1;
            }
        }
        
        public CheckBox[] getCheckBoxs()
        {
            return checks;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        
    }
    
    class StatisticsInfo
    {
        List<double[]> values ;
        String[] titles ;
        List<double[]> x ;
        
        public StatisticsInfo(int position){
            // Titles are sized to the checked boxes and kept in checkbox order, so checking the
            // first and third of four gives two titles in that order.
            CheckBox[] cc = this.getCheckedBox();
            this.titles = new String[cc.length];
            
            String startTimes = startTime.getText().toString();
            String endTimes = endTime.getText().toString();
            if(cc!=null && cc.length > 0)
            {
                for(int i =0;i < cc.length; i++)
                {
                    CheckBox cb = cc[i];
                    this.titles[i] = cb.getText().toString();
                }
            }
        }

        /**
         * Works in two passes: checked boxes are copied into a scratch array as long as checks
         * while counting, then into an exactly sized array; with checks holding A checked, B
         * unchecked, C checked, number ends at 2 and the result is [A, C]. Returns null when
         * checks is null or empty.
         */
        private CheckBox[] getCheckedBox(){
            CheckBox[] cs = null ;
            if(checks!=null && checks.length > 0)
            {
                int number = 0;
                CheckBox[] checkeds = new CheckBox[checks.length];
                
                for(CheckBox c:checks)
                {
                    if(c.isChecked())
                    {
                        checkeds[number] = c;
                        number ++;
                    }
                }
                
                cs = new CheckBox[number];
                
                for(int i = 0 ;i < number ;i ++)
                {
                    cs[i] = checkeds[i];
                }
                return cs;
                    
            }

            return cs;
        }
        
         public String[] getTitles()
        {
            return this.titles; 
        }
        
        public List<double[]> getX()
        {
            return this.x;
        }
        
        public List<double[]> getValues()
        {
            return this.values;
        }
        
    }
    
    /**
     * Produces random chart data, size points per series.
     */
    class RandomDataInfo
    {
        int size = 10;
            Random random;
        public Date[] getSeriesDates()
        {
            Date[] date = new Date[size];
            
            Random rand = new Random();
            Calendar cal = Calendar.getInstance();  
            // cal.set changes only year, month and day, so both bounds keep the current time of
            // day from getInstance and the dates are drawn uniformly between these two calendar
            // points.
            cal.set(1900, 0, 1);
            long start = cal.getTimeInMillis();
            cal.set(2008,0,1);  
            long end = cal.getTimeInMillis();
            
            for(int i = 0;i< size;i++){
                // nextDouble lies in [0, 1), so each date falls from start up to but not including
                // end.
                date[i] = new Date((long) (rand.nextDouble() * (end - start)) + start);
            }
            return date;
        }
        
        public RandomDataInfo()
        {
            random = new Random();
        }
        
        public double[] getSeriesValues()
        {
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)); 
            double s;
            double[] result = new double[size];
            for(int i = 0; i < size; i++){
                s = Math.abs(random.nextDouble() * 100);
                // Rounds to two decimals by formatting and reparsing: 42.3456 becomes "42.35" and
                // then 42.35. Locale.US keeps a dot as separator so parseDouble accepts the text,
                // including forms like ".50" for values below 1.
                result[i] = Double.parseDouble(df.format(s));
            }
            return result;
        }
    }
}
