/*
 * Shows the user's body-type breakdown as a ring chart with a colour legend and advice text.
 * initViewData binds the legend adapter and requests code 1032. OnGetDataListener turns the
 * response into PageQuery entries in tags, each with a percent, a name and a colour picked by
 * position from colors. showBody then turns tags into arcs on the ring and starts its animation.
 * The test button opens GameActivity for a result, and a returned flag of "1" repeats the request
 * so the chart is redrawn.
 */
package com.quanelio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.CenterBodyColorAdapter;
import com.quanelio.controls.CircleArc;
import com.quanelio.controls.CircleProgress1;
import com.quanelio.dao.PageQuery;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterBodyActivity extends BaseActivity {
    RelativeLayout btn_back;
    Context mContext;
    CenterBodyColorAdapter mCenterBodyColorAdapter;
    ListView listColor = null;
    CircleProgress1 bar_body = null;
    TextView tv_body_vl = null;
    TextView tv_do = null;
    TextView tv_doctintr = null;
    private TextView tv_title = null;
    /**
     * sum adds up the percent of each parsed entry.
     */
    private int sum = 0;
    private int sub = 0;
    private float process = 0.0f;
    /**
     * The single list shared by the legend adapter and showBody; it is cleared before each refill.
     */
    private List<PageQuery> tags = new ArrayList();
    /**
     * Maps an entry's position in the response to a colour resource id; initColor fills positions
     * 0 to 8.
     */
    private HashMap<Integer, Integer> colors = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_center_body);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        this.mContext = this;
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        this.tv_body_vl = (TextView) findViewById(R.id.tv_body_vl);
        this.tv_doctintr = (TextView) findViewById(R.id.tv_doctintr);
        this.tv_do = (TextView) findViewById(R.id.tv_do);
        this.listColor = (ListView) findViewById(R.id.listColor);
        this.bar_body = (CircleProgress1) findViewById(R.id.bar_body);
        // Colours must be in place before any response is parsed, since each entry takes its
        // colour by position.
        initColor();
    }

    private void initColor() {
        this.colors.put(0, R.color.orange_body);
        this.colors.put(1, R.color.app_color);
        this.colors.put(2, R.color.pink);
        this.colors.put(3, R.color.deep_green);
        this.colors.put(4, R.color.red);
        this.colors.put(5, R.color.green_comment);
        this.colors.put(6, R.color.word_red);
        this.colors.put(7, R.color.have_received);
        this.colors.put(8, R.color.dialog_bg);
    }

    @Override
    protected void initViewData() {
        this.tv_title.setText(getResourceString(R.string.center_my_body));
        this.mCenterBodyColorAdapter = new CenterBodyColorAdapter(this);
        this.listColor.setAdapter(this.mCenterBodyColorAdapter);
        getData();
    }

    private void getData() {
        // The dialog is closed first thing in OnGetDataListener, whatever the response holds.
        showDialog(getResourceString(R.string.loading), 15L);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppState.userInfo.getUserId());
        String url = "https://api.mendhouse.example/index.php/api/User/corporeity";
        onGetData(1032, url, params);
    }

    @Override
    protected void initViewListener() {
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterBodyActivity.this.finish();
            }
        });
        // Request code 1100 links the result back to the matching branch in onActivityResult.
        this.tv_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CenterBodyActivity.this.mContext, GameActivity.class);
                CenterBodyActivity.this.startActivityForResult(intent, 1100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is examined, so a cancelled test leaves the current chart
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1100:
                    String flag = data.getStringExtra("flag");
                    // Comparing from the literal side means a missing flag extra gives false
                    // instead of an error.
                    if ("1".equals(flag)) {
                        getData();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Every request code is handled the same way, since getData is the only sender and always uses
     * 1032.
     */
    @Override
    public void OnGetDataListener(int requestCode, String info, String result) {
        try {
            dismissDialog();
            // Only info "0" updates the screen; any other value just closes the dialog.
            if (info.equals("0")) {
                JSONObject response = new JSONObject(result);
                JSONObject data = new JSONObject(response.getString("data"));
                String advice = JsonUtils.getString(data, "advice");
                String suggest = JsonUtils.getString(data, "suggest");
                // Advice and suggestion share one text view, separated by a line break.
                this.tv_doctintr.setText(advice + "\n" + suggest);
                try {
                    // Three cases follow. No corporeity value means no test yet. A value that
                    // StringUtils.isEmptyData accepts means a healthy result with an empty chart.
                    // Any other value is read as an array of entries.
                    Object object = JsonUtils.getObject(data, "corporeity");
                    if (object == null) {
                        this.tv_body_vl.setText("您还未体测");
                    } else if (StringUtils.isEmptyData(object.toString())) {
                        this.tv_body_vl.setText("您的身体很健康");
                        // Clearing tags and still calling showBody removes the old arcs and
                        // restarts the animation with nothing to draw.
                        this.tags.clear();
                        showBody();
                        this.mCenterBodyColorAdapter.setList(this.tags);
                        this.mCenterBodyColorAdapter.notifyDataSetChanged();
                    } else {
                        JSONArray jsonList = data.getJSONArray("corporeity");
                        String tagAndDone = "";
                        StringBuilder tagAndDoneBuild = new StringBuilder();
                        this.tags.clear();
                        int i = 0;
                        while (i < jsonList.length()) {
                            JSONObject bodyType = jsonList.getJSONObject(i);
                            PageQuery pageQuery = new PageQuery();
                            Double ratio = JsonUtils.getDouble(bodyType, "ratio");
                            // ratio is a fraction and the cast truncates, so 0.256 becomes 25
                            // percent.
                            pageQuery.setPercent((int) (ratio * 100.0d));
                            String name = JsonUtils.getString(bodyType, "name");
                            pageQuery.setName(name);
                            // The colour comes from the entry's index, so the order of the
                            // response decides each colour.
                            pageQuery.setColorRes(this.colors.get(i));
                            this.tags.add(pageQuery);
                            this.sum += pageQuery.getPercent();
                            // Unnamed entries still get an arc and a legend row but are left out
                            // of the summary text.
                            if (!StringUtils.isEmpty(name)) {
                                // A comma goes before every part and the first one is cut off
                                // below; with A at 30 and B at 45 the text is 30%A,45%B.
                                tagAndDoneBuild.append(",");
                                tagAndDoneBuild.append(pageQuery.getPercent());
                                tagAndDoneBuild.append("%");
                                tagAndDoneBuild.append(name);
                            }
                            i++;
                        }
                        String tagAndDone2 = tagAndDoneBuild.toString();
                        if (tagAndDone2.length() > 0) {
                            tagAndDone = tagAndDone2.substring(1);
                        }
                        // The joined text fills the placeholder of the format resource; with no
                        // named entries it is empty.
                        this.tv_body_vl.setText(String.format(getResourceString(R.string.center_body_title1), tagAndDone));
                        showBody();
                        this.mCenterBodyColorAdapter.setList(this.tags);
                        this.mCenterBodyColorAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any failure while reading corporeity falls back to the not-tested text,
                    // including a value that is not an array, for which getJSONArray throws.
                    e.printStackTrace();
                    this.tv_body_vl.setText("您还未体测");
                }
            }
        } catch (JSONException e2) {
            // Errors in the outer parse are only logged, and the screen keeps what it already
            // showed.
            e2.printStackTrace();
        }
    }

    /**
     * Builds one arc per entry in tags, in list order, each starting where the previous one ended.
     * startAngel holds the running percent, converted to degrees at each step and offset by the
     * ring's own start angle. With percents 30 and 45 and a start angle of 0, the arcs run from 0
     * for 108 degrees and from 108 for 162. Integer division truncates, so 33 percent sweeps 118
     * degrees.
     */
    private void showBody() {
        int startAngel = 0;
        // Old arcs are removed first so that a repeated request does not stack new arcs on top of
        // them.
        this.bar_body.mCircleAttribute.arcs.clear();
        Iterator<PageQuery> it = this.tags.iterator();
        while (it.hasNext()) {
            PageQuery pageQuery = it.next();
            CircleArc arc = new CircleArc();
            Paint paint = new Paint();
            // Each arc gets its own Paint, so setting one colour does not change another arc's
            // colour.
            paint.setColor(getResources().getColor(pageQuery.getColorRes()));
            arc.paint = paint;
            arc.startAngle = startAngel * 360 / 100 + this.bar_body.mCircleAttribute.startAngle;
            arc.sweepAngle = (pageQuery.getPercent() * 360) / 100;
            CircleProgress1.CircleAttribute attribute = this.bar_body.mCircleAttribute;
            arc.paint.setAntiAlias(true);
            arc.paint.setStyle(Paint.Style.STROKE);
            // Each arc is drawn as an outline as wide as the ring attribute's strokeWidth.
            arc.paint.setStrokeWidth(attribute.strokeWidth);
            attribute.arcs.add(arc);
            startAngel += pageQuery.getPercent();
        }
        // The animation starts only after every arc has been added.
        this.bar_body.startCartoom(5);
    }
}
