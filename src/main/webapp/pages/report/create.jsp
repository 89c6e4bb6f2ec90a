<%@ include file="/pages/common/header.jsp" %>
<h2>Add report</h2>
<form name="billerReport" method="post" action="report.do" enctype="multipart/form-data">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${report.code}'/>"/></td></tr>
<%@ include file="/pages/report/fields.jspf" %>
  </table>
  <input type="submit" value="Save"/> <a href="report.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
