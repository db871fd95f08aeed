/*
 * Shows a four-page ViewPager filled either with WorksFragment pages or with ArtificerFragment
 * pages, and two header views switch between the two sets. onCreate reads the launch extras,
 * builds the works set by default and registers a page listener that recolors the four tab labels.
 * Design_Click handles taps: the tab views move the pager, and the header views rebuild the page
 * lists through InitWorks or InitArtificer. The fields flag and first record which set was built
 * last, so a tap on the set already shown does nothing and the other set's fragment can be
 * removed.
 */
package soldeto.app.design;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import soldeto.app.R;

public class Design extends FragmentActivity {
	private TextView title;
	private ViewPager pager;
	private RelativeLayout works;
	private RelativeLayout artificer;
	/**
	 * fragList backs WorksFragmentPagerAdapter and fragList2 backs ArtificerFragmentPagerAdapter;
	 * Design_Click replaces the needed list with a new empty one before the matching Init method
	 * appends four pages to it.
	 */
	private ArrayList<Fragment> fragList=new ArrayList<Fragment>();
	private ArrayList<Fragment> fragList2=new ArrayList<Fragment>();
	/**
	 * True while the works pages are on the pager and false after switching to artificer pages; it
	 * starts true, so onCreate builds the works set.
	 */
	private Boolean flag=true;
	/**
	 * Set by the Init methods (true after InitWorks, false after InitArtificer); its starting
	 * value of true makes the first InitWorks skip removing af, which is still null then.
	 */
	private Boolean first=true;
	/**
	 * OnOrOff and categoryNo come from the launch extras and are copied into the arguments of
	 * every page built.
	 */
	private Boolean OnOrOff;
	private String categoryNo=null;
	private TextView zhText;
	private TextView xlText;
	private TextView jlText;
	private TextView jgText;
	
	private FragmentManager wfManager ;
	private FragmentTransaction wfTransaction ;
	/**
	 * af and wf keep only the last fragment made by their Init loop, the one with INDEX 3, and
	 * that fragment is what the other Init method removes.
	 */
	private ArtificerFragment af;
	
	private FragmentManager afManager ;
	private FragmentTransaction afTransaction ;
	private WorksFragment wf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		setContentView(R.layout.activity_design);
		title=(TextView)findViewById(R.id.design_title);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must exist, and meizhuang must be non-null because it is always compared. The
		// title is chosen in order, the first match wins, and if none matches the layout's own
		// text stays.
		String meizhuang=bundle.getString("meizhuang");
		String meijia=bundle.getString("meijia");
		String meijie=bundle.getString("meijie");
		OnOrOff=bundle.getBoolean("OnOrOff");
		categoryNo=bundle.getString("categoryNo");
		if(meizhuang.equals("美妆")){
			title.setText(meizhuang);
		}else if(meijia.equals("美甲")){
			title.setText(meijia);
		}else if(meijie.equals("美睫")){
			title.setText(meijie);
		}
		works=(RelativeLayout)findViewById(R.id.works);
		artificer=(RelativeLayout)findViewById(R.id.artificer);
		pager=(ViewPager)findViewById(R.id.design_vp);
		// A limit of 1 keeps one page on each side of the current one alive; on page 0, pages 0
		// and 1 exist.
		pager.setOffscreenPageLimit(1);
		
		zhText=(TextView)findViewById(R.id.zonghe);
		xlText=(TextView)findViewById(R.id.xiaoliang);
		jlText=(TextView)findViewById(R.id.juli);
		jgText=(TextView)findViewById(R.id.jiage);
		
		if(flag==true){
		// 初始化作品
		InitWorks();
		}
		
		// Recolors the tabs when the user swipes. Design_Click applies the same colors for taps,
		// so the two color schemes must be changed together.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The selected tab gets pink text on a transparent background, and the other three
				// get black text on translucent grey; page index n matches the nth tab view.
				switch(arg0){
				case 0:
					zhText.setTextColor(Color.parseColor("#ffb5c8"));//点击后的颜色
					xlText.setTextColor(Color.BLACK);
					jlText.setTextColor(Color.BLACK);
					jgText.setTextColor(Color.BLACK);
					zhText.setBackgroundColor(Color.TRANSPARENT);
					xlText.setBackgroundColor(Color.parseColor("#20808080"));//未点击的背景色
					jlText.setBackgroundColor(Color.parseColor("#20808080"));
					jgText.setBackgroundColor(Color.parseColor("#20808080"));
					break;
				case 1:
					zhText.setTextColor(Color.BLACK);
					xlText.setTextColor(Color.parseColor("#ffb5c8"));
					jlText.setTextColor(Color.BLACK);
					jgText.setTextColor(Color.BLACK);
					zhText.setBackgroundColor(Color.parseColor("#20808080"));
					xlText.setBackgroundColor(Color.TRANSPARENT);
					jlText.setBackgroundColor(Color.parseColor("#20808080"));
					jgText.setBackgroundColor(Color.parseColor("#20808080"));
					break;
				case 2:
					zhText.setTextColor(Color.BLACK);
					xlText.setTextColor(Color.BLACK);
					jlText.setTextColor(Color.parseColor("#ffb5c8"));
					jgText.setTextColor(Color.BLACK);
					zhText.setBackgroundColor(Color.parseColor("#20808080"));
					xlText.setBackgroundColor(Color.parseColor("#20808080"));
					jlText.setBackgroundColor(Color.TRANSPARENT);
					jgText.setBackgroundColor(Color.parseColor("#20808080"));
					break;
				case 3:
					zhText.setTextColor(Color.BLACK);
					xlText.setTextColor(Color.BLACK);
					jlText.setTextColor(Color.BLACK);
					jgText.setTextColor(Color.parseColor("#ffb5c8"));
					zhText.setBackgroundColor(Color.parseColor("#20808080"));
					xlText.setBackgroundColor(Color.parseColor("#20808080"));
					jlText.setBackgroundColor(Color.parseColor("#20808080"));
					jgText.setBackgroundColor(Color.TRANSPARENT);
					break;
					
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});                                         
		
		

	}
	
	class WorksFragmentPagerAdapter extends FragmentStatePagerAdapter{

		public WorksFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			
			// Reads the outer field at call time, so a list replaced in Design_Click is seen here.
			return fragList.get(arg0);
		}
		@Override
		public int getItemPosition(Object object) {
			// Tells the pager that existing fragments keep their positions on a data-set change;
			// each switch installs a new adapter anyway.
			return POSITION_UNCHANGED;
		}


		@Override
		public int getCount() {
			return fragList.size();
		}
		
	}
	
class ArtificerFragmentPagerAdapter extends FragmentStatePagerAdapter{

	public ArtificerFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and recreate every page whenever notifyDataSetChanged is called
			// on this adapter.
			return POSITION_NONE;// 刷新整个数据源
		}

		@Override
		public Fragment getItem(int arg0) {
			
			return fragList2.get(arg0);
		}

		@Override
		public int getCount() {
			return fragList2.size();
		}
		
	}
	
	
	 /**
	  * Dispatches on the tapped view's id. The four tab ids select pages 0 to 3, and the two
	  * header ids swap the page set.
	  */
	 public void Design_Click(View view){
	 switch(view.getId()){
	 case R.id.designback:
		 finish();
		 break;
		 
	 case R.id.zonghe:
		 // Smooth scroll to the page; onPageSelected may run too and apply the same colors again.
		 pager.setCurrentItem(0, true);
		 zhText.setTextColor(Color.parseColor("#ffb5c8"));//点击后的颜色
		 xlText.setTextColor(Color.BLACK);
		 jlText.setTextColor(Color.BLACK);
		 jgText.setTextColor(Color.BLACK);
		 zhText.setBackgroundColor(Color.TRANSPARENT);
		 xlText.setBackgroundColor(Color.parseColor("#20808080"));//未点击的背景色
		 jlText.setBackgroundColor(Color.parseColor("#20808080"));
		 jgText.setBackgroundColor(Color.parseColor("#20808080"));
		 break;
	 case R.id.xiaoliang:
		 pager.setCurrentItem(1, true);
		 zhText.setTextColor(Color.BLACK);
		 xlText.setTextColor(Color.parseColor("#ffb5c8"));
		 jlText.setTextColor(Color.BLACK);
		 jgText.setTextColor(Color.BLACK);
		 zhText.setBackgroundColor(Color.parseColor("#20808080"));
		 xlText.setBackgroundColor(Color.TRANSPARENT);
		 jlText.setBackgroundColor(Color.parseColor("#20808080"));
		 jgText.setBackgroundColor(Color.parseColor("#20808080"));
		 break;
	 case R.id.juli:
		 pager.setCurrentItem(2, true);
		 zhText.setTextColor(Color.BLACK);
		 xlText.setTextColor(Color.BLACK);
		 jlText.setTextColor(Color.parseColor("#ffb5c8"));
		 jgText.setTextColor(Color.BLACK);
		 zhText.setBackgroundColor(Color.parseColor("#20808080"));
		 xlText.setBackgroundColor(Color.parseColor("#20808080"));
		 jlText.setBackgroundColor(Color.TRANSPARENT);
		 jgText.setBackgroundColor(Color.parseColor("#20808080"));
		 break;
	 case R.id.jiage:
		 pager.setCurrentItem(3, true);
		 zhText.setTextColor(Color.BLACK);
		 xlText.setTextColor(Color.BLACK);
		 jlText.setTextColor(Color.BLACK);
		 jgText.setTextColor(Color.parseColor("#ffb5c8"));
		 zhText.setBackgroundColor(Color.parseColor("#20808080"));
		 xlText.setBackgroundColor(Color.parseColor("#20808080"));
		 jlText.setBackgroundColor(Color.parseColor("#20808080"));
		 jgText.setBackgroundColor(Color.TRANSPARENT);
		 break;
	 case R.id.works:
		// 要先判断有没加载过
			
			if(flag!=true){
				// Runs only when artificer pages are shown. fragList must be a fresh list before
				// InitWorks, because InitWorks appends four pages to it.
				fragList2=null;//释放以前的数据源
				fragList=null;
				fragList=new ArrayList<Fragment>();//刷新
		InitWorks();
		flag=true;
		// The new adapter starts the pager at page 0, so the first tab is highlighted to match.
		pager.setCurrentItem(0, true);
		zhText.setTextColor(Color.parseColor("#ffb5c8"));//点击后的颜色
		xlText.setTextColor(Color.BLACK);
		jlText.setTextColor(Color.BLACK);
		jgText.setTextColor(Color.BLACK);
		zhText.setBackgroundColor(Color.TRANSPARENT);
		xlText.setBackgroundColor(Color.parseColor("#20808080"));//未点击的背景色
		jlText.setBackgroundColor(Color.parseColor("#20808080"));
		jgText.setBackgroundColor(Color.parseColor("#20808080"));
		// The active header is pink and the inactive one is grey.
		works.setBackgroundColor(Color.parseColor("#ffb5c8"));
		artificer.setBackgroundColor(Color.parseColor("#30808080"));
			}
			break;
	 case R.id.artificer:
		 // 要先判断有没加载过
			
			if(flag==true){
				// Runs only when works pages are shown; fragList2 must be empty before
				// InitArtificer appends its four pages.
				fragList=null;//释放数据源资源
				fragList2=null;
				fragList2=new ArrayList<Fragment>();//刷新数据源
		InitArtificer();
		flag=false;// 表明当前显示的是技师列表
		pager.setCurrentItem(0, true);
		zhText.setTextColor(Color.parseColor("#ffb5c8"));//点击后的颜色
		xlText.setTextColor(Color.BLACK);
		jlText.setTextColor(Color.BLACK);
		jgText.setTextColor(Color.BLACK);
		zhText.setBackgroundColor(Color.TRANSPARENT);
		xlText.setBackgroundColor(Color.parseColor("#20808080"));//未点击的背景色
		jlText.setBackgroundColor(Color.parseColor("#20808080"));
		jgText.setBackgroundColor(Color.parseColor("#20808080"));
		works.setBackgroundColor(Color.parseColor("#30808080"));
		artificer.setBackgroundColor(Color.parseColor("#ffb5c8"));
			}
			break;
	 }
	 
	 }
	/**
	 * Restores the tab labels, removes the last artificer fragment if the artificer set was built
	 * last, builds four WorksFragments and installs a new adapter, which resets the pager.
	 */
	private void InitWorks(){
		jgText.setText("价 格");
		xlText.setText("销 量");
		
		if(first!=true){
			afManager = getSupportFragmentManager ();  
			afTransaction = afManager.beginTransaction ();  
			afTransaction.remove(af);
			afTransaction.commit();
		}
		
		// Each page gets INDEX i (0 to 3) matching its tab; for example, i=2 is the page shown
		// with jlText highlighted.
		for(int i=0;i<4;i++){
			 wf=new WorksFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("INDEX",i);
		bundle.putBoolean("OnOrOff", OnOrOff);
		bundle.putString("categoryNo", categoryNo);
		wf.setArguments(bundle);
		fragList.add(wf);
		}
		first=true;
		// A new adapter is needed because the pager must read the new list through the matching
		// adapter class.
		WorksFragmentPagerAdapter wfAdapter=new WorksFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(wfAdapter);
	}
	private void InitArtificer(){
		// The artificer list relabels two tabs; InitWorks restores them.
		jgText.setText("人 气");
		xlText.setText("星 级");
		
		//作品列表项存在时
		if(first==true){
			// wf is the works fragment built last by InitWorks (INDEX 3); the commit is queued,
			// not run at once.
			wfManager = getSupportFragmentManager ();  
			wfTransaction = wfManager.beginTransaction ();  
			wfTransaction.remove(wf);
			wfTransaction.commit();
		}
		
		
		// Builds the same four-page layout as InitWorks, with the same three arguments for each
		// page.
		for(int i=0;i<4;i++){
			af=new ArtificerFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("INDEX",i);
		bundle.putBoolean("OnOrOff", OnOrOff);
		bundle.putString("categoryNo", categoryNo);
		af.setArguments(bundle);
		fragList2.add(af);
		}
		// Marks the artificer set as built, so the next InitWorks removes af.
		first=false;
		ArtificerFragmentPagerAdapter afAdapter=new ArtificerFragmentPagerAdapter(getSupportFragmentManager());
		// Installing this adapter replaces the works adapter and returns the pager to page 0.
		pager.setAdapter(afAdapter);
	}
}
