/*
 * Home tab whose two main buttons start sending or receiving, choosing the next screen from the
 * shared TransferState. Send goes to the transmission screen when media is picked and a remote
 * host is set; otherwise it goes to media picking, unless a receive is running. Receive goes to
 * the waiting screen unless a send is already set up. The three send shortcuts only point the user
 * to the send button. Showing the tab, and each press of the two main buttons, preloads and shows
 * an ad.
 */
package com.brirato.wn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirato.wn.activity.MediaActivity;
import com.brirato.wn.activity.TransmissionActivity;
import com.brirato.wn.activity.WaitingConnectionActivity;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.transfer.TransferState;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_tab_home, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 显示状态时才显示广告
        if (!hidden && getActivity() != null) {
            // 预加载5次广告
            for (int i = 0; i < 5; i++)
                AdManager.preloadAd(getActivity());
            // 显示广告
            AdManager.showAd(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picture, video and contacts shortcuts start nothing; each only shows a toast
        // pointing to the send button.
        view.findViewById(R.id.send_pic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getContext(), "请点击(点击发送)按钮进行文件传输", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.send_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getContext(), "请点击(点击发送)按钮进行文件传输", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.send_contacts).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getContext(), "请点击(点击发送)按钮进行文件传输", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.dianjifasong).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Called for its ad display, not to change the fragment's visibility.
                onHiddenChanged(false);
                // A send counts as set up only when selectedMedia and remoteHost are both non-null
                // and non-empty. For example, media picked but no host yet falls through to the
                // else branch.
                if (TransferState.selectedMedia!=null&&TransferState.remoteHost!=null&&!TransferState.selectedMedia.isEmpty()&&!TransferState.remoteHost.isEmpty()) {
                    Intent intent=new Intent(getContext(), TransmissionActivity.class);
                    startActivity(intent);
                }
                else
                {
                    // A transferStatus of 1 blocks picking media with a receiving-in-progress
                    // toast.
                    if (TransferState.transferStatus==1)
                        Toast.makeText(getContext(),"正在接收中，请稍后...",Toast.LENGTH_SHORT).show();
                    else
                    {
                        Intent intent=new Intent(getContext(),MediaActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        view.findViewById(R.id.jieshouwenjian).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHiddenChanged(false);
                // The negation of the send button's test: the waiting screen opens unless media
                // and a host are both set, in which case a sending-in-progress toast is shown.
                if (!(TransferState.selectedMedia!=null&&TransferState.remoteHost!=null&&!TransferState.selectedMedia.isEmpty()&&!TransferState.remoteHost.isEmpty())) {
                    Intent intent=new Intent(getContext(), WaitingConnectionActivity.class);
                    startActivity(intent);
                }
               else
                Toast.makeText(getContext(),"正在发送中，请稍后...",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
