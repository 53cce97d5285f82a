/*
 * Lists every scene from the scene service and keeps sceneList as the working copy behind the
 * adapter. The add button, and the edit control of each row in SceneSettingAdapter, both start
 * SceneEdit with request code 100. Its results with code 101 say "add", "delete" or "modify" and
 * carry the scene and the old name. After each change the adapter is refilled from sceneList and
 * notified.
 */
package com.smarthome.phone.scenery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.smarthome.model.Scene;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneSetting extends Phonev2BaseActivity implements View.OnClickListener
{

	private ListView mSettingsListView = null ;
	private SceneSettingAdapter mSettingsAdapter = null ;
	private Button mAddButton = null;

	List<Scene> sceneList = new ArrayList<Scene>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view is set before super.onCreate, and mTheme, inherited from
		// Phonev2BaseActivity, is used only after both calls.
		setContentView(R.layout.scene_setting);

		super.onCreate(savedInstanceState);

		mTheme.setText(R.string.scene_settings);

		mSettingsListView = (ListView) findViewById(R.id.scene_listview);
		mAddButton = (Button) findViewById(R.id.btn_add_scene) ;
		mAddButton.setOnClickListener(this);

		// This replaces the empty list from the field initializer, and the adapter is then filled
		// from it.
		sceneList = ServiceManager.getSceneService().queryScenes(null);

		mSettingsAdapter = new SceneSettingAdapter(this);
		mSettingsAdapter.addAll(sceneList) ;
		mSettingsListView.setAdapter(mSettingsAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only SceneEdit results (request 100) with result code 101 are handled; in that case data
		// is read without a null check.
		if (requestCode == 100 && resultCode == 101)
		{
			String type = data.getStringExtra("type");
			Scene scene = (Scene) data.getSerializableExtra("scene");
			String sceneOldName = data.getStringExtra("sceneOldName");

			// Add appends; delete and modify act on the first scene whose name equals
			// sceneOldName. With [A, B, C], modifying B to B' gives [A, B', C] and keeps the
			// order. When no name matches, neither the list nor the adapter changes.
			if ("add".equals(type))
			{
				sceneList.add(scene);
				mSettingsAdapter.clearAndAddAll(sceneList);
				mSettingsAdapter.notifyDataSetChanged();
			}
			else if ("delete".equals(type))
			{
				Iterator<Scene> it = sceneList.iterator();
				while (it.hasNext())
				{
					Scene temp = it.next();
					if(temp.getName().equals(sceneOldName))
					{
						// Removing through the iterator avoids a ConcurrentModificationException,
						// and the break stops after the first match.
						it.remove();
						mSettingsAdapter.clearAndAddAll(sceneList);
						mSettingsAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			else if ("modify".equals(type))
			{
				int length = sceneList.size();

				for(int i=0;i<length;i++)
				{
					if (sceneList.get(i).getName().equals(sceneOldName)) {
						sceneList.set(i,scene);
						mSettingsAdapter.clearAndAddAll(sceneList);
						mSettingsAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v)
	{

		switch(v.getId())
		{

			case R.id.btn_add_scene:
			{
				Intent intent = new Intent(this, SceneEdit.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
				break ;
			}
			
			default:{break ;}
		}

		// Every click, the add button included, is passed on to the base activity.
		super.onClick(v);
	}
}
