package viewholder

import androidx.recyclerview.widget.RecyclerView
import com.valsatec.article.ui.databinding.ArticleUiSdkSettingsModuleItemBinding

/** Row holder of the article settings module list. */
internal class SettingsViewHolder(val binding: ArticleUiSdkSettingsModuleItemBinding) : RecyclerView.ViewHolder(binding.root)
